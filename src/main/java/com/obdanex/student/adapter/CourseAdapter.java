/*
 * Lists subjects by title and colors the selected one with the title color, the rest black.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.ExamResultInfo;

import java.util.ArrayList;

public class CourseAdapter extends BaseListAdapter<ExamResultInfo> {

	/**
	 * Starts at 0, so the first subject is highlighted until setSelectIndex is called.
	 */
	private int mSelectIndex;

	public CourseAdapter(ArrayList<ExamResultInfo> list, Context context) {
		super(context, list);
	}

	// 标记选中的科目
	public void setSelectIndex(int index) {
		mSelectIndex = index;
		// Redraws the rows so the highlight moves to the new index.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_course, convertView, parent);
		setText(view, R.id.tv_course, mList.get(position).getSubjectTitle()).setTextColor(
				position == mSelectIndex ? mContext.getResources().getColor(R.color.title) : Color.BLACK);
		return view;
	}
}
