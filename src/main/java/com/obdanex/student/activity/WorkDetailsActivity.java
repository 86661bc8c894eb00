/*
 * Shows one homework item in a web view. getUrl finds the base address in the school menu list
 * under the id "Scholl_HomeWorkShow". onCreate appends the device token, a random c_guid, the
 * school number, the student id and the item "Id" from the intent. With no base address or no
 * student info it shows a toast and finishes. The back key first steps back through web history.
 */
package com.obdanex.student.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.Dictionary;
import com.obdanex.student.utils.ToastUtils;
import com.obdanex.student.view.ProgressWebView;

import java.util.ArrayList;
import java.util.Random;

public class WorkDetailsActivity extends BaseUIActivity {
	private ProgressWebView webview;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_details);
		// The intent must carry extras with an "Id" string, or getExtras returns null here.
		id = getIntent().getExtras().getString("Id");
		String mUrl = getUrl();
		if (mUrl == null || Acount.getStudentInfo() == null) {
			ToastUtils.dialogToast(this, "没有数据了");
			finish();
			// Returning right after finish keeps the rest of onCreate from running, so the web
			// view is never set up.
			return;
		}
		// Each parameter starts with "&", so the query is well formed only when mUrl already
		// contains "?"; values are joined without URL encoding.
		String url = mUrl + "&token=" + Acount.getCurrentDeviceInfo().getUrlToKen() + "&c_guid=" + getRandomString()
				+ "&xxbh=" + Acount.getStudentInfo().getXXBH() + "&student_id="
				+ Acount.getCurrentDeviceInfo().getStudentId() + "&id=" + id;

		webview = (ProgressWebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every visit fetch the page fresh.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl(url);
	}

	/**
	 * 生成8位随机字符串
	 */
	private String getRandomString() {
		// The alphabet has 36 characters, so nextInt returns indexes 0 to 35; for example, index
		// 26 gives '0'.
		String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			int number = random.nextInt(alphabet.length());
			sb.append(alphabet.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Returns the value of the first entry whose id matches, or null when the list is null, empty
	 * or has no match.
	 */
	private String getUrl() {
		ArrayList<Dictionary> mList = Acount.getSchoolMenuList();
		if (mList != null && mList.size() > 0) {
			for (Dictionary mDictionary : mList) {
				if (mDictionary.getId().equals("Scholl_HomeWorkShow")) {
					return mDictionary.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * 重写这个方法，当用户点击返回按键时，使WebView后退而不是退出该应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open while there is page
		// history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
