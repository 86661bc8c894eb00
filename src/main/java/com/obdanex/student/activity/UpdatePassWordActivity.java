/*
 * Resets the account password through two server calls: one requests an SMS code and one submits
 * the new password. getCodes reads the account from the phone field and starts
 * SendUpdatePwdSMSCode; a reply with status 2 starts the 60-second TimeCount, which keeps the
 * resend view unclickable while it counts down. Submit checks the code and both password fields,
 * then UpdatePassword posts the account, new password and code. On status 2 it saves the new
 * password under "Password" in SPUtils and finishes. Background failures post message 0 or 1 to
 * the shared handler, which shows the matching toast on the main thread.
 */
package com.obdanex.student.activity;

import android.app.Dialog;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.NetUtils;
import com.obdanex.student.utils.SPUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 忘记密码界面
 */
public class UpdatePassWordActivity extends BaseUIActivity {
	private EditText ed_new_psw, ed_confirm_psw;
	/**
	 * getData fills code, newPsw and confirmPsw on the main thread, and UpdatePassword reads them
	 * in the background. initViews sets loginName first, and each getCodes call overwrites it.
	 */
	private String code, newPsw, confirmPsw, loginName;
	private EditText ed_code, tv_phone;
	private TextView getverification;
	/**
	 * A single TimeCount is restarted on each successful code request and cancelled in onDestroy.
	 */
	private TimeCount time;
	private Dialog dialog;
	private DialogUtils mDialogUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later onTick/onFinish calls from touching the views of a destroyed
		// activity; initViews creates time during onCreate, so it is set by now.
		time.cancel();
		super.onDestroy();
	}

	private void initViews() {
		mDialogUtils = new DialogUtils(UpdatePassWordActivity.this);

		// The timer runs 60000 ms in total and ticks every 1000 ms, so the label counts down about
		// once per second for a minute.
		time = new TimeCount(60000, 1000);// 获取验证码剩余时间
		getverification = (TextView) findViewById(R.id.getverification);
		ed_code = (EditText) findViewById(R.id.ed_code);
		tv_phone = (EditText) findViewById(R.id.tv_phone);
		ed_new_psw = (EditText) findViewById(R.id.ed_new_psw);
		ed_confirm_psw = (EditText) findViewById(R.id.ed_confirm_psw);
		// The saved login name prefills the account field; the default "" leaves it empty, so
		// getCodes then asks for an account.
		loginName = (String) SPUtils.get(this, "LoginName", "");
		tv_phone.setText(loginName);

	}

	/**
	 * 获取数据
	 */
	public void getData() {
		code = ed_code.getText().toString().trim();
		newPsw = ed_new_psw.getText().toString().trim();
		confirmPsw = ed_confirm_psw.getText().toString().trim();
	}

	/**
	 * 获取验证码
	 */
	public void getCodes(View v) {
		// The field is re-read here, so an edited account is used for the SMS request and later
		// for UpdatePassword.
		loginName = tv_phone.getText().toString().trim();
		if (TextUtils.isEmpty(loginName)) {
			ToastUtils.textShortToast(this, "请输入账号");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			// The progress dialog is dismissed in onPostExecute whether the request succeeded or
			// returned null.
			new SendUpdatePwdSMSCode().execute();
			mDialogUtils.showPromptDialog("正在获取");
		}

	}

	/**
	 * 获取验证码
	 */
	private class SendUpdatePwdSMSCode extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<>();
			map.put("Mobile", loginName);
			try {

				// Any caught exception falls through to return null, so onPostExecute only
				// dismisses the dialog; the error toast comes from the handler, with 1 for a
				// timeout and 0 otherwise.
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "SendUpdatePwdSMSCode");
			} catch (ConnectTimeoutException e) {
				// doInBackground runs off the main thread, so errors are routed through the
				// handler instead of showing a toast directly.
				handler.sendEmptyMessage(1);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(0);
			} catch (ParseException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				UserResult mUserResult = JSONHelper.parseObject(result, UserResult.class);
				int status = mUserResult.getStatus();
				// Only status 2 starts the countdown; any other status just shows the server
				// message and leaves the resend view clickable.
				if (status == 2) {// 成功
					time.start();// 开始获取验证码剩余时间
				}
				ToastUtils.textShortToast(getApplicationContext(), mUserResult.getMsg());
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}

	/**
	 * 提交
	 */
	public void Submit(View v) {
		// The fields are refreshed first, and the checks below run in order, so only the first
		// failing one shows its toast.
		getData();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.textShortToast(this, "请输入验证码");
		} else if (TextUtils.isEmpty(newPsw)) {
			ToastUtils.textShortToast(this, "请输入密码");
		} else if (TextUtils.isEmpty(confirmPsw)) {
			ToastUtils.textShortToast(this, "请重复密码");
		} else if (!newPsw.equals(confirmPsw)) {
			ToastUtils.textShortToast(this, "密码不一致");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			new UpdatePassword().execute();
			mDialogUtils.showPromptDialog("正在重置");
		}

	}

	/**
	 * 提交
	 */
	private class UpdatePassword extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<>();
			// loginName is not re-read here; it holds the value from initViews or from the latest
			// getCodes call.
			map.put("UserName", loginName);
			map.put("Password", newPsw);
			map.put("Code", code);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "UpdatePassword");
			} catch (ConnectTimeoutException e) {
				handler.sendEmptyMessage(1);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(0);
			} catch (ParseException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (IOException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (JSONException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				UserResult mUserResult = JSONHelper.parseObject(result, UserResult.class);
				ToastUtils.textShortToast(getApplicationContext(), mUserResult.getMsg());
				int status = mUserResult.getStatus();
				if (status == 2) {// 成功
					// Keeping the stored password in step with the server means WelcomeActivity's
					// auto-login, which reads "Password", uses the new one.
					SPUtils.put(getApplicationContext(), "Password", newPsw);
					finish();
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}

	/*
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * When the countdown ends, the view is relabelled and made clickable again so a new code
		 * can be requested.
		 */
		@Override
		public void onFinish() {
			getverification.setText("重新获取");
			getverification.setClickable(true);
			time.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The view is set unclickable on every tick, so it stays disabled for the whole
			// countdown.
			getverification.setClickable(false);// 防止重复点击
			// Integer division turns the remaining time into whole seconds, e.g. 59400 ms shows as
			// 59.
			getverification.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs there.
	 * Message 0 means a connection error, 1 means a timeout, and other values are ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			default:
				break;
			}

		}

	};
}
