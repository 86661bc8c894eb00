/*
 * Supplies wheel rows as views whose text comes from the subclass's getItemText. Each row is
 * either a layout inflated from itemResource or, when that is 0, a centered dark-gray TextView
 * sized by mTextSize.
 */
package com.obdanex.student.wheelcity.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮文字适配器：itemResource为0时使用普通TextView
 */
public abstract class AbstractWheelTextAdapter {
	protected Context mContext;
	protected int mTextSize = 18;
	private int mItemResource;
	private int mItemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource,
			int itemTextResource) {
		mContext = context;
		mItemResource = itemResource;
		mItemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		mItemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (mItemResource != 0) {
				convertView = LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
			} else {
				TextView text = new TextView(mContext);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(Color.DKGRAY);
				text.setTextSize(mTextSize);
				convertView = text;
			}
		}
		// With a nonzero text id the text view is looked up inside the row; otherwise the row
		// itself must be the TextView. A passed-in convertView is reused and only its text is
		// reset.
		TextView text = (TextView) (mItemTextResource != 0 ? convertView
				.findViewById(mItemTextResource) : convertView);
		text.setText(getItemText(index));
		return convertView;
	}
}
