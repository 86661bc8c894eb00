/*
 * Final registration step. It receives the phone and password as intent extras, and the user types
 * the SMS code. Register checks the code and network, then UserRegister posts UserName, Password
 * and Code. On status 2 it finishes any open LoginActivity and RegisterActivity through their
 * static mActivity fields, then logs in with LoginUtils using the still-open dialog. Otherwise the
 * dialog is dismissed, and failures are reported through the handler.
 */
package com.obdanex.student.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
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

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 输入验证码界面
 */
public class WriteCodeActivity extends BaseUIActivity {

	private TextView tv_textphone;
	private EditText et_register_code;
	private String phone, passWord, code;
	/**
	 * One dialog is created in onCreate and shown by Register. It is then either dismissed here or
	 * handed to LoginUtils.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_code);
		dialog = DialogUtils.getDialog(this, "正在注册");
		Bundle bundle = getIntent().getExtras();
		// The intent must carry "phone" and "passWord" extras; they are sent unchanged to the
		// server and to LoginUtils.
		phone = bundle.getString("phone");
		passWord = bundle.getString("passWord");
		tv_textphone = (TextView) findViewById(R.id.tv_textphone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);

		tv_textphone.setText(phone);
	}

	/**
	 * 清除验证码
	 */
	public void delectCode(View v) {
		// Only the input field is cleared; the stored code changes on the next Register call.
		et_register_code.setText("");
	}

	/**
	 * 注册
	 */
	public void Register(View v) {
		code = et_register_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.textShortToast(this, "验证码不能为空");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			// Registration runs only after a non-empty, trimmed code has been entered and the
			// network is up.
			new UserRegister().execute();
			dialog.show();
		}
	}

	/**
	 * 提交注册信息
	 */
	private class UserRegister extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			Map<Object, Object> map = new HashMap<>();
			map.put("UserName", phone);
			map.put("Password", passWord);
			map.put("Code", code);
			try {
				// The account is registered with the phone number as UserName and the code the
				// user entered.
				return HttpHelperUtils.GetInstance().HttpClientPost(map, "UserRegister");// 提交到服务器
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				// Timeouts are reported as message 1, and every other caught failure as message 0.
				handler.sendEmptyMessage(1);
			} catch (ConnectException e) {
				handler.sendEmptyMessage(0);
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
				ToastUtils.textShortToast(getApplicationContext(), mUserResult.getMsg());
				if (status == 2) {// 成功

					// Each field is null-checked because that screen may not be open.
					if (LoginActivity.mActivity != null) {
						LoginActivity.mActivity.finish();
					}
					if (RegisterActivity.mActivity != null) {
						RegisterActivity.mActivity.finish();
					}
					// The dialog stays open on this path and is passed to LoginUtils along with
					// the credentials just registered.
					new LoginUtils(phone, passWord, dialog, WriteCodeActivity.this).Login();
				} else {
					dialog.dismiss();
				}

			} else {
				// A null result means the handler has already reported the failure, so only the
				// dialog needs closing.
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * This handler is created on the main thread, so background failures can show toasts through
	 * it. Message 0 means a connection error and 1 means a timeout.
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
