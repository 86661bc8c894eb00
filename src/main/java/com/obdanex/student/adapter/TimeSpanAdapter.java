package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obdanex.student.R;
import com.obdanex.student.entity.Dictionary;

import java.util.ArrayList;

public class TimeSpanAdapter extends BaseListAdapter<Dictionary> {

	private int mUploadInterval;

	public TimeSpanAdapter(ArrayList<Dictionary> list, Context context, int uploadInterval) {
		super(context, list);
		mUploadInterval = uploadInterval;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_time_span, convertView, parent);
		Dictionary mDictionary = mList.get(position);
		setText(view, R.id.tv_span_title, mDictionary.getTitle());
		((CheckBox) view.findViewById(R.id.cb_span_current)).setChecked(
				String.valueOf(mUploadInterval).equals(mDictionary.getValue()));
		return view;
	}
}
