/*
 * Login screen that prefills the account and password from saved preferences. It checks the
 * entered values and connectivity before handing them to LoginUtils with a shared progress dialog.
 * It also starts registration, or the forgot-password flow for the typed account. The instance
 * stores itself in a static field while it is alive.
 */
package com.obdanex.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obdanex.student.R;
import com.obdanex.student.utils.DialogUtils;
import com.obdanex.student.utils.LoginUtils;
import com.obdanex.student.utils.NetUtils;
import com.obdanex.student.utils.SPUtils;
import com.obdanex.student.utils.ToastUtils;

public class LoginActivity extends Activity {

	private EditText login_username;
	private EditText login_password;
	private String loginName;
	private String passWord;
	private boolean remember;
	private boolean auto;
	private Dialog dialog;
	private CheckBox auto_login, remember_passwords;

	/**
	 * A static handle to the live login screen, set in onCreate so other code can reach it.
	 */
	public static Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_login);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points at this instance, so destroying an older
		// instance does not wipe a newer one's reference.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		dialog = DialogUtils.getDialog(this, "正在登录");
		// Stored values default to empty strings when nothing has been saved.
		loginName = (String) SPUtils.get(this, "LoginName", "");
		passWord = (String) SPUtils.get(this, "Password", "");
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		login_username.setText(loginName);
		login_password.setText(passWord);
	}
	
	/**
	 * The values are trimmed, so input made only of whitespace counts as empty in the checks
	 * below.
	 */
	public void getData() {
		// 得到EditText里面的数据
		loginName = login_username.getText().toString().trim();
		passWord = login_password.getText().toString().trim();
	}

	public void Login(View v) {
		getData();
		// The checks run in order: account, then password, then network. Only the first failure is
		// reported, and no request is made.
		if (TextUtils.isEmpty(loginName)) {
			ToastUtils.textShortToast(this, "请输入您的账号");
		} else if (TextUtils.isEmpty(passWord)) {
			ToastUtils.textShortToast(this, "请输入密码");
		} else if (!NetUtils.isConnected(this)) {
			ToastUtils.textShortNetToast(this);
		} else {
			LoginUtils mLoginUtils = new LoginUtils(loginName, passWord, dialog,
					this);
			mLoginUtils.Login();
			// The dialog that LoginUtils was given is shown after Login() is called.
			dialog.show();
		}
	}

	// 注册
	public void actionRegister(View v) {
		Intent RegisterIntent = new Intent(this,
				RegisterActivity.class);
		startActivity(RegisterIntent);
	}

	/**
	 * Only the account is required here; it is passed as the "loginName" extra.
	 */
	public void forgetPassword(View v) {
		getData();
		if (TextUtils.isEmpty(loginName)) {
			ToastUtils.textShortToast(this, "请输入账号");
		} else {
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			intent.putExtra("loginName", loginName);
			startActivity(intent);
		}
	}
}
