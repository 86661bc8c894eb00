package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obdanex.student.R;
import com.obdanex.student.entity.DeviceWorkModel;

import java.util.ArrayList;

public class WorkModelAdapter extends BaseListAdapter<DeviceWorkModel> {

	private int mCurrent;

	public WorkModelAdapter(Context context, ArrayList<DeviceWorkModel> list, int current) {
		super(context, list);
		mCurrent = current;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_work_model, convertView, parent);
		DeviceWorkModel mModel = mList.get(position);
		setText(view, R.id.tv_model_title, mModel.getTitle());
		((CheckBox) view.findViewById(R.id.cb_model_current)).setChecked(mModel.getId() == mCurrent);
		return view;
	}
}
