/*
 * Opens a web page for one school menu entry. The "name" extra is matched against the ids in the
 * menu list cached in Acount. The matching entry's title fills the header, and its value, extended
 * with token, random c_guid, school number and student id parameters, is loaded in a
 * ProgressWebView with JavaScript on and caching off. If no entry matches or student info has not
 * been stored yet, it shows a toast and closes; SchoolAdminActivity's background tasks fill that
 * cached state.
 */
package com.obdanex.student.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.Dictionary;
import com.obdanex.student.utils.ToastUtils;
import com.obdanex.student.view.ProgressWebView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 校园生活界面 -- 校园管理
 */
public class SchoolActivity extends BaseUIActivity {
	private String titleName;
	private ProgressWebView webview;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school);
		// 获取菜单项标识
		titleName = getIntent().getStringExtra("name");

		Dictionary mDictionary = getUrl(titleName);
		if (mDictionary == null || Acount.getStudentInfo() == null) {
			ToastUtils.dialogToast(this, "没有数据了");
			finish();
			return;
		}
		TextView web_text = (TextView) findViewById(R.id.web_text);
		web_text.setText(mDictionary.getTitle());
		// Parameters are joined with "&", so the entry's value must already carry a query part;
		// e.g. ".../news?t=1" becomes
		// ".../news?t=1&token=...&c_guid=k3f9a0zq&xxbh=...&student_id=...".
		String url = mDictionary.getValue() + "&token="
				+ Acount.getCurrentDeviceInfo().getUrlToKen() + "&c_guid="
				+ getRandomString() + "&xxbh="
				+ Acount.getStudentInfo().getXXBH() + "&student_id="
				+ Acount.getCurrentDeviceInfo().getStudentId();
		webview = (ProgressWebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl(url);
	}

	/*
	 * 生成8位随机字符串
	 */
	private String getRandomString() {
		// Each of the 8 characters is drawn uniformly from these 36, giving a fresh c_guid on
		// every page load.
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/*
	 * 获取对应的导航url
	 */
	private Dictionary getUrl(String titleName) {
		ArrayList<Dictionary> mList = Acount.getSchoolMenuList();
		if (mList != null && mList.size() > 0) {
			// Returns the first entry whose id equals the given name; a null name matches nothing,
			// and a null or empty list yields null.
			for (Dictionary mDictionary : mList) {
				if (mDictionary.getId().equals(titleName)) {
					return mDictionary;
				}
			}

		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page's own history first and closes the screen only when there is
		// nothing left to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
