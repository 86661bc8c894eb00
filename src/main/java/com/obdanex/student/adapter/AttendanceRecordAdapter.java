/*
 * Lists attendance records, one row each, showing the record time formatted by
 * DateUtils.dateToString and the state message.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.AttendanceInfo;
import com.obdanex.student.utils.DateUtils;

import java.util.ArrayList;

public class AttendanceRecordAdapter extends BaseListAdapter<AttendanceInfo> {

	public AttendanceRecordAdapter(Context context, ArrayList<AttendanceInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_attendance_record, convertView, parent);
		AttendanceInfo mInfo = mList.get(position);
		// The recycled row's texts are overwritten on every bind, so no stale value from another
		// record stays visible.
		setText(view, R.id.tv_record_time, DateUtils.dateToString(mInfo.getRecordTime()));
		setText(view, R.id.tv_record_state, mInfo.getStateMsg());
		return view;
	}
}
