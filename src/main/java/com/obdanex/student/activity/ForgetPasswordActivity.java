/*
 * Resets a forgotten password with an SMS verification code sent to the account's mobile number.
 * On creation it reads the login name from the launching intent and displays it, then at once
 * requests a code. A reply with status 2 starts a 60-second countdown that locks the resend link.
 * Submit validates the code and the two password fields and posts them; on status 2 the handler
 * closes the login screen and logs in again with the new password. Both background tasks report
 * connection failures to the shared handler as message 0 and timeouts as message 1, which are
 * shown as toasts on the main thread.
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
import com.obdanex.student.utils.LoginUtils;
import com.obdanex.student.utils.NetUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 忘记密码 设置密码界面
 *
 */
public class ForgetPasswordActivity extends BaseUIActivity {

	private EditText ed_code; // 验证码
	private EditText ed_new_psw; // 新密码
	private EditText ed_confirm_psw; // 确认密码

	private TextView getverification;
	private TextView update_number;
	// 倒计时的时间
	private TimeCount time;
	private String code;
	private String newPsw;
	private String confirmPsw;
	private String loginName; // 账号
	/**
	 * Message code for the handler after a successful update; it is kept apart from 0 (network
	 * error) and 1 (timeout).
	 */
	private static final int LOGINLOGIN = 3;
	/**
	 * Progress dialog for the update request; on success it is handed to LoginUtils instead of
	 * being dismissed here.
	 */
	private Dialog dialog;
	private DialogUtils mDialogUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initViews();
		// The first code request is sent without a connectivity check, so a failure shows up only
		// as handler message 0 or 1.
		new SendUpdatePwdSMSCode().execute();
		mDialogUtils.showPromptDialog("正在获取");
	}

	@Override
	protected void onDestroy() {
		// The timer is created in initViews, so it exists here; cancelling it stops onTick from
		// updating views after the screen is gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mDialogUtils=new DialogUtils(this);
		dialog = DialogUtils.getDialog(this, "正在修改");
		
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line throws. The same value is sent as Mobile for the code and as UserName for the
		// update.
		loginName = getIntent().getExtras().getString("loginName");

		// 60000 ms total with a 1000 ms tick, so the link counts down in whole seconds before it
		// is re-enabled.
		time = new TimeCount(60000, 1000);

		update_number = (TextView) findViewById(R.id.update_number);
		getverification = (TextView) findViewById(R.id.getverification);
		ed_code = (EditText) findViewById(R.id.ed_code);
		ed_new_psw = (EditText) findViewById(R.id.ed_new_psw);
		ed_confirm_psw = (EditText) findViewById(R.id.ed_confirm_psw);

		update_number.setText(loginName);
	}

	/**
	 * 获取数据
	 */
	public void getData() {
		// Values are trimmed, so input made only of spaces counts as empty in Submit, and the
		// password is sent without surrounding spaces.
		code = ed_code.getText().toString().trim();
		newPsw = ed_new_psw.getText().toString().trim();
		confirmPsw = ed_confirm_psw.getText().toString().trim();
	}

	/**
	 * 获取验证码
	 * 
	 * @param v
	 */
	public void getCodes(View v) {
		new SendUpdatePwdSMSCode().execute();
		mDialogUtils.showPromptDialog("正在获取");
	}

	/**
	 * 修改密码提交
	 * 
	 * @param v
	 */
	public void Submit(View v) {
		getData();
		// Checks run in order, and only the first failing one is toasted.
		if (TextUtils.isEmpty(code)) {
			ToastUtils.textShortToast(ForgetPasswordActivity.this, "请输入验证码");
		} else if (TextUtils.isEmpty(newPsw)) {
			ToastUtils.textShortToast(ForgetPasswordActivity.this, "请输入密码");
		} else if (TextUtils.isEmpty(confirmPsw)) {
			ToastUtils.textShortToast(ForgetPasswordActivity.this, "请重复密码");
		} else if (!newPsw.equals(confirmPsw)) {
			ToastUtils.textShortToast(ForgetPasswordActivity.this, "密码不一致");
		} else {
			if (!NetUtils.isConnected(this)) {
				ToastUtils.textShortNetToast(ForgetPasswordActivity.this);
			}else {
				new UpdatePassword().execute();
				dialog.show();
			}
		}
	}

	/**
	 * 发送验证码
	 */
	private class SendUpdatePwdSMSCode extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("Mobile", loginName);
			try {
				// Returns the raw response text; every caught exception falls through to return
				// null, so onPostExecute then only dismisses the prompt.
				return HttpHelperUtils.GetInstance().HttpClientPost(
						map, "SendUpdatePwdSMSCode");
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
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
				// Only status 2 starts the countdown, but the server's message is toasted for any
				// status.
				if (mUserResult.getStatus() == 2) {
					// 开始倒计时
					time.start();
				}
					ToastUtils.textShortToast(getApplicationContext(),
							mUserResult.getMsg());
			}
			// Runs for null results too, so the "正在获取" prompt always closes.
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		}

	}

	/**
	 * 
	 * 内部类，验证码重发倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕
			getverification.setText("重新验证");
			getverification.setClickable(true);
			time.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 防止计时过程中重复点击
			getverification.setClickable(false);
			// Integer division drops the fraction: 59400 ms left shows as 59.
			getverification.setText(millisUntilFinished / 1000 + "秒后重发");

		}
	}

	/**
	 * 修改密码
	 */
	private class UpdatePassword extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("UserName", loginName);
			map.put("Password", newPsw);
			map.put("Code", code);
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(
						map, "UpdatePassword");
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
				UserResult mUserResult = JSONHelper.parseObject(result,
						UserResult.class);
					ToastUtils.textShortToast(getApplicationContext(),
							mUserResult.getMsg());
					// On status 2 the progress dialog stays open and goes with the LOGINLOGIN
					// message into the login flow.
					if (mUserResult.getStatus() == 2) {
						// 用新密码重新登录
						handler.sendEmptyMessage(LOGINLOGIN);
					} else {
						dialog.dismiss();
					}
			} else {
				// A null result means the handler has already been sent 0 or 1, so only the dialog
				// needs closing.
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGINLOGIN:
				// Finishes the login screen if a static reference to it is still held, then logs
				// in with loginName and the new password.
				if (LoginActivity.mActivity != null) {
					LoginActivity.mActivity.finish();
				}
				new LoginUtils(loginName,newPsw,dialog,ForgetPasswordActivity.this).Login();
				break;
			case 0:// 网络异常
				ToastUtils.netConnectionException(getApplicationContext());
				break;
			case 1:// 请求超时
				ToastUtils.requestTimeout(getApplicationContext());
				break;
			default:
				break;
			}
		};
	};
	
}
