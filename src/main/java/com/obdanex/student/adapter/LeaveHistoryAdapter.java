package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.SleaveApplyInfo;
import com.obdanex.student.utils.DateUtils;

import java.util.ArrayList;

public class LeaveHistoryAdapter extends BaseListAdapter<SleaveApplyInfo> {

	public LeaveHistoryAdapter(Context context, ArrayList<SleaveApplyInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_leave_history, convertView, parent);
		SleaveApplyInfo mInfo = mList.get(position);
		setText(view, R.id.tv_leave_date, DateUtils.dateToDateString(mInfo.getStartTime()) + " 至 "
				+ DateUtils.dateToDateString(mInfo.getEndTime()));
		setText(view, R.id.tv_leave_caption, mInfo.getCaption());
		setText(view, R.id.tv_leave_status, mInfo.getStatusMsg());
		return view;
	}
}
