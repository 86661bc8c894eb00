/*
 * Reports the screen height in pixels through the given activity's display metrics.
 */
package com.obdanex.student.wheelview;

import android.app.Activity;

/**
 * 屏幕尺寸信息
 */
public class ScreenInfo {
	private Activity mActivity;

	public ScreenInfo(Activity activity) {
		mActivity = activity;
	}

	public int getHeight() {
		return mActivity.getResources().getDisplayMetrics().heightPixels;
	}
}
