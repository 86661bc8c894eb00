/*
 * Overrides the wheelview MyAlertDialog's builder and setView to return this subclass so calls
 * chain. Adds button setters with fixed labels: "取消" (cancel) and "确定" (confirm).
 */
package com.obdanex.student.utils;

import android.content.Context;
import android.view.View;

/**
 * 无标题、按钮文字固定为“取消”“确定”的对话框
 */
public class MyAlertDialog extends com.obdanex.student.wheelview.MyAlertDialog {

	/**
	 * @param parent 调用界面的父容器（对话框不需要）
	 */
	public MyAlertDialog(Context context, View parent) {
		super(context);
	}

	@Override
	public MyAlertDialog builder() {
		super.builder();
		return this;
	}

	@Override
	public MyAlertDialog setView(View view) {
		super.setView(view);
		return this;
	}

	/**
	 * Delegates to the inherited two-argument setter with a fixed label, then returns this
	 * subclass for chaining.
	 */
	public MyAlertDialog setNegativeButton(View.OnClickListener listener) {
		setNegativeButton("取消", listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(View.OnClickListener listener) {
		setPositiveButton("确定", listener);
		return this;
	}
}
