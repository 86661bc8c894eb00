/*
 * Base class for the app's screens: each instance is added to MainApplication's activity list on
 * create and removed on destroy, so subclasses must call super in both methods.
 */
package com.obdanex.student.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obdanex.student.app.MainApplication;

/**
 * 界面基类：登记到MainApplication，以便退出时一起关闭
 */
public class BaseUIActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
