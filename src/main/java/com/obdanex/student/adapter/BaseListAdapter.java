/*
 * Shared base for list adapters: it holds the context and list, reports the count and items, and
 * gives subclasses row reuse and a helper that fills a text view by id.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 列表适配器的公共部分：数据列表、行视图的加载和文字填充
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<T> mList;

	public BaseListAdapter(Context context, ArrayList<T> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	// 复用或加载行视图
	protected View inflate(int layout, View convertView, ViewGroup parent) {
		if (convertView != null) {
			return convertView;
		}
		// attachToRoot is false because the list view adds the returned row itself.
		return LayoutInflater.from(mContext).inflate(layout, parent, false);
	}

	/**
	 * Returns the TextView so callers can chain further settings such as color or visibility.
	 */
	protected static TextView setText(View view, int id, CharSequence text) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setText(text);
		return textView;
	}
}
