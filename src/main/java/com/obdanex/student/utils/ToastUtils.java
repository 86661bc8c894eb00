/*
 * Shows short toasts, including fixed messages for an unavailable network, a connection error and
 * a timeout.
 */
package com.obdanex.student.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

	public static void textShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void textShortNetToast(Context context) {
		// The fixed message says the network is unavailable and asks the user to check it.
		textShortToast(context, "网络不可用，请检查网络");
	}

	public static void netConnectionException(Context context) {
		textShortToast(context, "网络连接异常");
	}

	public static void requestTimeout(Context context) {
		textShortToast(context, "请求超时");
	}

	/**
	 * 调用后界面可能关闭，用应用的Context显示
	 */
	public static void dialogToast(Context context, String text) {
		textShortToast(context.getApplicationContext(), text);
	}
}
