/*
 * Builds each day row by clearing a container and refilling it with one text view per homework
 * item. Clicking an item opens WorkDetailsActivity with that homework's id.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdanex.student.R;
import com.obdanex.student.activity.WorkDetailsActivity;
import com.obdanex.student.entity.HomeWorkInfo;
import com.obdanex.student.entity.HomeWorkInfoGroupBy;
import com.obdanex.student.utils.DateUtils;

import java.util.ArrayList;

/**
 * 作业列表：每行一天，行内是当天的各科作业，点击作业打开详情
 */
public class HomeWorkAdapter extends BaseListAdapter<HomeWorkInfoGroupBy> {

	public HomeWorkAdapter(Context context, ArrayList<HomeWorkInfoGroupBy> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_home_work, convertView, parent);
		HomeWorkInfoGroupBy mGroup = mList.get(position);
		setText(view, R.id.tv_work_date, DateUtils.dateToDateString(mGroup.getDate()) + " " + mGroup.getWeek());
		LinearLayout layout_items = (LinearLayout) view.findViewById(R.id.layout_work_items);
		// Rows are recycled, so the previous day's items must be removed before this day's are
		// added, or they would pile up.
		layout_items.removeAllViews();
		// A day with null items shows only its date line.
		if (mGroup.getItems() != null) {
			for (final HomeWorkInfo mInfo : mGroup.getItems()) {
				TextView item = new TextView(mContext);
				item.setPadding(0, 10, 0, 10);
				// Each entry reads subject title, a full-width colon, then homework title.
				item.setText(mInfo.getSubjectTitle() + "：" + mInfo.getTitle());
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WorkDetailsActivity.class);
						intent.putExtra("Id", mInfo.getId());
						// Needed because mContext may not be an Activity, and starting an activity
						// from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				});
				layout_items.addView(item);
			}
		}
		return view;
	}
}
