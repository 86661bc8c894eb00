/*
 * Shows one row per ClockInfo with its title, its time and whether the alarm is on.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.ClockInfo;

import java.util.ArrayList;

public class AlarmClockAdapter extends BaseListAdapter<ClockInfo> {

	public AlarmClockAdapter(Context context, ArrayList<ClockInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_alarm_clock, convertView, parent);
		ClockInfo mClockInfo = mList.get(position);
		setText(view, R.id.tv_clock_title, mClockInfo.getTitle());
		// Hour and minute are stored as strings and must be numeric; they are padded to two
		// digits, so hour "7" and minute "5" show as 07:05.
		setText(view, R.id.tv_clock_time, String.format("%02d:%02d",
				Integer.parseInt(mClockInfo.getHour()), Integer.parseInt(mClockInfo.getMinute())));
		setText(view, R.id.tv_clock_state, mClockInfo.getOpen() ? "已开启" : "已关闭");
		return view;
	}
}
