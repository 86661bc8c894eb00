/*
 * Lists exam results per student with name, score, and class and grade rank.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.StudentExamResult;

import java.util.ArrayList;

public class ClassAchievementAdapter extends BaseListAdapter<StudentExamResult> {

	public ClassAchievementAdapter(Context context, ArrayList<StudentExamResult> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_class_achievement, convertView, parent);
		StudentExamResult mResult = mList.get(position);
		setText(view, R.id.tv_student_name, mResult.getStudentName());
		// Labels are built by concatenation: a value of 95 with class index 3 shows "95分" and
		// "班级第3名".
		setText(view, R.id.tv_score, mResult.getValue() + "分");
		setText(view, R.id.tv_class_index, "班级第" + mResult.getClassIndex() + "名");
		setText(view, R.id.tv_grade_index, "年级第" + mResult.getGradeIndex() + "名");
		return view;
	}
}
