/*
 * Lists exams, one row per ExamInfo, with its title, its start time formatted by
 * DateUtils.dateToDateString and its state message.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.ExamInfo;
import com.obdanex.student.utils.DateUtils;

import java.util.ArrayList;

public class ExaminationAdapter extends BaseListAdapter<ExamInfo> {

	public ExaminationAdapter(Context context, ArrayList<ExamInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_examination, convertView, parent);
		ExamInfo mExamInfo = mList.get(position);
		setText(view, R.id.tv_exam_title, mExamInfo.getTitle());
		setText(view, R.id.tv_exam_date, DateUtils.dateToDateString(mExamInfo.getStartTime()));
		setText(view, R.id.tv_exam_state, mExamInfo.getStateMsg());
		return view;
	}
}
