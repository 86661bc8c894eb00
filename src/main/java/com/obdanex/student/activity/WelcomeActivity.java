/*
 * Splash screen that waits 500 ms, then either logs in with the saved credentials or opens the
 * login screen. The choice depends on the saved "auto" flag, and the credentials come from SPUtils
 * keys "LoginName" and "Password".
 */
package com.obdanex.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obdanex.student.R;
import com.obdanex.student.utils.LoginUtils;
import com.obdanex.student.utils.SPUtils;

/**
 * 欢迎界面
 */

public class WelcomeActivity extends Activity {
	private String name;
	private String psw;
	private boolean auto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundResource(R.drawable.loding);
		setContentView(view);

		name = (String) SPUtils.get(getApplicationContext(), "LoginName", "");
		psw = (String) SPUtils.get(getApplicationContext(), "Password", "");
		// The flag defaults to false, so with nothing saved the app goes to the login screen.
		auto = (Boolean) SPUtils.get(this, "auto", false);// 是否自动登陆

		// The Handler is created on the main thread, so run executes there after the delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (auto) {
					enterHome();

				} else {
					enterLogin();

				}

			}
		}, 500);

	}

	/**
	 * 进入登陆界面
	 */
	public void enterLogin() {
		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 使用保存的账号密码自动登陆
	 */
	public void enterHome() {
		// The saved name and password are passed with no dialog. Unlike enterLogin, this method
		// does not call finish itself.
		new LoginUtils(name, psw, null, WelcomeActivity.this).Login();
	}

}
