/*
 * Lists devices with their name and number, and checks the box of the current device.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obdanex.student.R;
import com.obdanex.student.entity.DeviceDetail;
import com.obdanex.student.entity.DeviceInfo;
import com.obdanex.student.utils.SPUtils;

import java.util.ArrayList;

public class MyDeviceAdapter extends BaseListAdapter<DeviceDetail> {

	private int mSelectIndex;

	public MyDeviceAdapter(Context context, ArrayList<DeviceDetail> list) {
		super(context, list);
		// The initial selection comes from the "id" preference, default 0, and is compared with
		// row positions, so it acts as a list index.
		mSelectIndex = (Integer) SPUtils.get(context, "id", 0);
	}

	// 标记当前设备
	public void setSelectIndex(int index) {
		mSelectIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_my_device, convertView, parent);
		// Each DeviceDetail in the list must carry device info, since it is read without a null
		// check.
		DeviceInfo mInfo = mList.get(position).getDeviceInfo();
		setText(view, R.id.tv_device_name, mInfo.getDeviceName());
		setText(view, R.id.tv_device_id, mInfo.getDeviceId());
		((CheckBox) view.findViewById(R.id.cb_device_current)).setChecked(position == mSelectIndex);
		return view;
	}
}
