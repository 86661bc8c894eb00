/*
 * Collects a phone number and password, confirms the number in a dialog, and then asks the server
 * to send a registration SMS code. On success it opens WriteCodeActivity with both values.
 * okRegister validates the input and connectivity before calling showRegisterDialog. The dialog's
 * OK button launches GetCode, and both its background failures and its success are routed through
 * the shared handler. The phone and passWord fields written by okRegister are read later by
 * GetCode and by the handler when it builds the intent. A static mActivity reference to the live
 * instance is exposed to other screens and cleared in onDestroy.
 */
package com.obdanex.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.UserResult;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.NetUtils;
import com.obdanex.student.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class RegisterActivity extends BaseUIActivity {
    /**
     * Holds the current instance so other classes can reach it. It is set in onCreate and cleared
     * in onDestroy only if it still points at this instance.
     */
    public static Activity mActivity;
	private Dialog mDialog;
	private CheckBox cb_password;
	private EditText et_register_password;
	private EditText et_number;
	private DialogUtils mDialogUtils;
	private String phone;
	private String passWord;
	/**
	 * Handler message code for a successful SMS request; the value 3 keeps it apart from the error
	 * codes 0 and 1.
	 */
	private static final int REGISTER =3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_registered);
		mDialogUtils = new DialogUtils(this);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_number = (EditText) findViewById(R.id.et_number);
		cb_password = (CheckBox) findViewById(R.id.img_register_password);
		cb_password.setOnCheckedChangeListener(listener);
		
	}

	@Override
	protected void onDestroy() {
		// The identity check stops the destruction of an older instance from clearing a newer one
		// that has already replaced it.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * The checks run in order: empty phone, empty password, then no network. The first failure
	 * shows its toast and stops; only when all checks pass is the confirmation dialog shown. Both
	 * values are trimmed, so input made only of spaces counts as empty.
	 */
	public void okRegister(View v) {
		phone = et_number.getText().toString().trim();
		passWord = et_register_password.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.textShortToast(this, "请填写手机号");
		} else if (TextUtils.isEmpty(passWord)) {
			ToastUtils.textShortToast(this, "请填写密码");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			showRegisterDialog(phone);
		}

	}

	private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// When checked, the password is shown as plain text. When unchecked, the text class is
			// combined with the password variation to mask it again.
			if (isChecked) {
				et_register_password.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				int inputType = InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD;
				et_register_password.setInputType(inputType);
			}
		}
	};

	public void showRegisterDialog(String text) {
		View view = View.inflate(this, R.layout.dialog_register, null);
		TextView tv_register_phone = (TextView) view
				.findViewById(R.id.tv_register_phone);
		mDialog = mDialogUtils.getDialog(view);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		tv_register_phone.setText(text);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task is started before the dialog closes. The prompt dialog shown next is
				// dismissed by GetCode.onPostExecute once the request ends.
				new GetCode().execute();
				mDialog.dismiss();
				mDialogUtils.showPromptDialog("正在获取");
			}
		});
		mDialog.show();
	}

	/**
	 * 发送短信验证码
	 */
	private class GetCode extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("Mobile", phone);
			// Any caught failure posts an error code and ends with null, so onPostExecute only
			// dismisses the prompt.
			try {
				return HttpHelperUtils
						.GetInstance()
						.HttpClientPost(map, "SendRegisterSMSCode");
			} catch (ClientProtocolException e) {
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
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
		};

		protected void onPostExecute(String result) {
			if (result != null) {
				UserResult userResult = JSONHelper.parseObject(result,
						UserResult.class);
				// Status 2 toasts the message and posts REGISTER, so navigation to the next screen
				// happens inside handleMessage.
				if (userResult.getStatus() == 2) {
					ToastUtils.textShortToast(getApplicationContext(),
							userResult.getMsg());
					handler.sendEmptyMessage(REGISTER);
				} else {
					ToastUtils.textShortToast(getApplicationContext(),
							userResult.getMsg());
				}
			}
			mDialogUtils.dismissDialog();
			super.onPostExecute(result);
		};
	}
	/**
	 * 接收异常消息 抛出对应异常提示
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
				case REGISTER:
					// phone and passWord are read when the message is handled, from the values
					// that okRegister last stored.
					Intent intent = new Intent(getApplicationContext(), WriteCodeActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("passWord", passWord);
					startActivity(intent);
					break;
			default:
				break;
			}
		};
	};
}
