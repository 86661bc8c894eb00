package com.obdanex.student.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.app.MainApplication;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.value;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseUIActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		TextView about_phone = (TextView) findViewById(R.id.about_phone);
		TextView about_web = (TextView) findViewById(R.id.about_web);
		TextView about_version = (TextView) findViewById(R.id.about_version);
		value mValue = Acount.getAboutCompanyInfo();
		if (mValue != null) {
			if (mValue.getTelepPone() != null) {
				about_phone.setText(mValue.getTelepPone());
			}
			if (mValue.getWebSiteUrl() != null) {
				about_web.setText(mValue.getWebSiteUrl());
			}
		}
		about_version.setText("版本号："
				+ MainApplication.currentApkVersionInfo.getVersionName());
	}
}
