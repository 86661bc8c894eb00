/*
 * Shows the company phone and website from the account's company info, when present, and the
 * installed app version on the about screen.
 */
package com.obdanex.student.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.app.MainApplication;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.CompanyInfo;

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
		CompanyInfo mCompanyInfo = Acount.getAboutCompanyInfo();
		// Each field is set only when it is non-null, so the layout's own text stays when the
		// company info or one of its fields is missing.
		if (mCompanyInfo != null) {
			if (mCompanyInfo.getTelepPone() != null) {
				about_phone.setText(mCompanyInfo.getTelepPone());
			}
			if (mCompanyInfo.getWebSiteUrl() != null) {
				about_web.setText(mCompanyInfo.getWebSiteUrl());
			}
		}
		// The version line is always set, from the version name in MainApplication's
		// currentApkVersionInfo.
		about_version.setText("版本号："
				+ MainApplication.currentApkVersionInfo.getVersionName());
	}
}
