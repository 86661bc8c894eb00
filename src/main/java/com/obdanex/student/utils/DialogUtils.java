/*
 * Builds progress and custom-view dialogs. Each instance tracks one prompt dialog, so showing a
 * new prompt first dismisses the previous one.
 */
package com.obdanex.student.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.obdanex.student.R;

/**
 * 对话框工具类
 */
public class DialogUtils {
	private Context mContext;
	private Dialog mDialog;

	public DialogUtils(Context context) {
		mContext = context;
	}

	/**
	 * 加载对话框（未显示）
	 */
	public static Dialog getDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Touches outside do not close it, though the back key still can while the dialog stays
		// cancelable.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void showPromptDialog(String text) {
		// Dismissing first keeps at most one prompt from this instance on screen before the
		// reference is replaced.
		dismissDialog();
		mDialog = getDialog(mContext, text);
		mDialog.show();
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 以view为内容的对话框（未显示）
	 */
	public Dialog getDialog(View view) {
		// The frame comes from the dw_dialog style resource, and the caller must still call
		// show().
		Dialog dialog = new Dialog(mContext, R.style.dw_dialog);
		dialog.setContentView(view);
		return dialog;
	}
}
