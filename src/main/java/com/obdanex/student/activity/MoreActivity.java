/*
 * Opens one device menu entry in a JavaScript-enabled web view with caching turned off. The menu
 * position comes from the "name" extra. Looking up the entry also sets the screen title. The page
 * URL gets the token, a random guid, the device id and the product type id appended. The back key
 * moves through web history before it leaves the screen.
 */
package com.obdanex.student.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.entity.Acount;
import com.obdanex.student.entity.Dictionary;
import com.obdanex.student.view.ProgressWebView;

import java.util.ArrayList;
import java.util.Random;

public class MoreActivity extends BaseUIActivity {

	private TextView more_title;
	private ProgressWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		more_title = (TextView) findViewById(R.id.more_title);
		// This int extra is used as an index into the device menu list.
		int position = getIntent().getExtras().getInt("name");
		String deviceUrl = getUrl(position);
		// The parameters are appended with "&", so the menu value is expected to already hold a
		// query string.
		String url = deviceUrl+"&token="+Acount.getCurrentDeviceInfo().getUrlToKen()+"&c_guid="+getRandomString() +
				"&device_id="+Acount.getCurrentDeviceInfo().getDeviceInfo().getDeviceId()+"&product_type_id="+Acount.getCurrentDeviceInfo().getDeviceInfo().getTypeId();
		webview = (ProgressWebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each visit fetch the page from the network.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl(url);
	}
	
	/**
	 * Builds an 8-character value from 36 lowercase letters and digits, picked with nextInt(36),
	 * for example indexes 0 to 35.
	 */
	private String getRandomString() {
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * This has a side effect: it sets more_title from the entry, so more_title must be assigned
	 * before it is called, as onCreate does.
	 */
	private String getUrl(int position){
		ArrayList<Dictionary> mList =  Acount.getDeviceMenuList();
		Dictionary mDictionary = mList.get(position);
		more_title.setText(mDictionary.getTitle());
		return mDictionary.getValue();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the web view's history first and leaves the screen only when there is
		// nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
