/*
 * Application class that records the installed version, checks in the background for a newer one,
 * and keeps a list of open activities. onCreate fills currentApkVersionInfo from PackageInfo and
 * then starts GetNewVersionInfo. That task sends the installed versionCode and stores a reply in
 * versionInfo only when its status is 2 and its code is larger. The static fields are shared
 * across the app, and RongCloudEvent's listener writes isConn.
 */
package com.obdanex.student.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.obdanex.student.entity.VersionInfo;
import com.obdanex.student.entity.VersionInfoResult;
import com.obdanex.student.httputils.AppConfig;
import com.obdanex.student.httputils.HttpHelperUtils;
import com.obdanex.student.httputils.JSONHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * 应用入口：保存版本信息、检查新版本、管理打开的界面
 */
public class MainApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before onCreate has run.
	 */
	private static MainApplication mInstance;
	/** 当前安装的版本 */
	public static VersionInfo currentApkVersionInfo;
	/** 服务器上的新版本，没有新版本时为null */
	public static VersionInfo versionInfo;
	/** 下载的安装包文件名 */
	public static String downSaveFileName = "/student.apk";
	/** 融云是否已连接 */
	public static boolean isConn;
	private List<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		currentApkVersionInfo = new VersionInfo();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails these stay unset, leaving versionCode at 0, so any
			// server version above 0 then counts as newer.
			currentApkVersionInfo.setVersionCode(info.versionCode);
			currentApkVersionInfo.setVersionName(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Started after the lookup so that the request carries the versionCode read above.
		new GetNewVersionInfo().execute();
	}

	public static MainApplication getInstance() {
		return mInstance;
	}

	public String getLanguage() {
		// Lowercase language code of the default locale, for example "zh" or "en".
		return Locale.getDefault().getLanguage();
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}

	/**
	 * 关闭所有打开的界面
	 */
	public void exit() {
		// Loops over a copy, so removeActivity calls made while activities finish cannot change
		// the list this loop is walking.
		for (Activity activity : new ArrayList<Activity>(mActivityList)) {
			activity.finish();
		}
	}

	/**
	 * 获取最新版本信息
	 */
	private class GetNewVersionInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("VersionCode", currentApkVersionInfo.getVersionCode());
			// Runs off the main thread. Any IO or JSON error is printed and null is returned,
			// which onPostExecute treats as no update.
			try {
				return HttpHelperUtils.GetInstance().HttpClientPost(map,
						AppConfig.GETNEWVERSIONINFO);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				VersionInfoResult mResult = JSONHelper.parseObject(result,
						VersionInfoResult.class);
				VersionInfo value = mResult.getValue();
				// Example: the installed code is 5. A status-2 reply with code 6 is stored, while
				// code 5 or any other status leaves versionInfo as it was.
				if (mResult.getStatus() == 2 && value != null
						&& value.getVersionCode() > currentApkVersionInfo.getVersionCode()) {
					versionInfo = value;
				}
			}
			super.onPostExecute(result);
		}
	}
}
