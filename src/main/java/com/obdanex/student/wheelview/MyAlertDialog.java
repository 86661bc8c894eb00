/*
 * Builds a titled dialog around a caller-supplied content view, with cancel and confirm buttons,
 * through a fluent chain. builder() must be called first, because it inflates the layout and
 * creates the dialog that every setter and show() use.
 */
package com.obdanex.student.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdanex.student.R;

/**
 * 带标题、内容view和取消/确定按钮的对话框
 */
public class MyAlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private FrameLayout mContent;
	private Button mNegative, mPositive;

	public MyAlertDialog(Context context) {
		mContext = context;
	}

	public MyAlertDialog builder() {
		View view = View.inflate(mContext, R.layout.util_alert_dialog, null);
		mTitle = (TextView) view.findViewById(R.id.util_alert_title);
		mContent = (FrameLayout) view.findViewById(R.id.util_alert_content);
		mNegative = (Button) view.findViewById(R.id.util_alert_negative);
		mPositive = (Button) view.findViewById(R.id.util_alert_positive);
		mDialog = new Dialog(mContext, R.style.dw_dialog);
		// The dialog is 85% of the screen width, e.g. 918px on a 1080px screen, and as tall as its
		// content.
		int width = mContext.getResources().getDisplayMetrics().widthPixels * 85 / 100;
		mDialog.setContentView(view, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Each call adds another child to the content frame rather than replacing the one already
		// there.
		mContent.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(mNegative, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(mPositive, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller's listener runs first, then the dialog closes, for either button.
				listener.onClick(v);
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		mDialog.show();
	}
}
