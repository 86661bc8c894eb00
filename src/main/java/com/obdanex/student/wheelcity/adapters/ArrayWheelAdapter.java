/*
 * Backs a wheel with an array: the count is the array's length and each row shows the element's
 * toString in a plain TextView.
 */
package com.obdanex.student.wheelcity.adapters;

import android.content.Context;

/**
 * 数组滚轮适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, 0, 0);
		mItems = items;
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mItems[index].toString();
	}
}
