/*
 * Works like MyCassmatesAdapter for teachers. It sorts with PinyinComparatorTeacher, takes
 * initials from MyCassmatesAdapter.getLetter, and also shows each teacher's phone.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.addressview.PinyinComparatorTeacher;
import com.obdanex.student.entity.TeacherInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 老师列表：按拼音排序（就地排序，调用方按位置取同一个列表），每个首字母的第一行显示字母
 */
public class TeacherAdapter extends BaseListAdapter<TeacherInfo> {

	public TeacherAdapter(ArrayList<TeacherInfo> list, Context context) {
		super(context, list);
		Collections.sort(list, new PinyinComparatorTeacher());
	}

	// 显示另一个列表（如搜索结果）
	public void updateListView(ArrayList<TeacherInfo> list) {
		// The new list is not re-sorted, so headers group correctly only if it is already in
		// pinyin order.
		mList = list;
		notifyDataSetChanged();
	}

	// 首字母为 section 的第一行，没有时返回 -1
	public int getPositionForSection(char section) {
		// Linear scan from the top, so the first row with a matching initial wins.
		for (int i = 0; i < getCount(); i++) {
			if (MyCassmatesAdapter.getLetter(mList.get(i).getRealName()) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_teacher, convertView, parent);
		TeacherInfo mInfo = mList.get(position);
		char letter = MyCassmatesAdapter.getLetter(mInfo.getRealName());
		// The header shows on the first row and wherever the initial differs from the previous
		// row's; visibility is set on every bind because rows are recycled.
		setText(view, R.id.tv_letter, String.valueOf(letter)).setVisibility(position == 0
				|| letter != MyCassmatesAdapter.getLetter(mList.get(position - 1).getRealName())
				? View.VISIBLE : View.GONE);
		setText(view, R.id.tv_name, mInfo.getRealName());
		setText(view, R.id.tv_phone, mInfo.getTelePhone());
		return view;
	}
}
