/*
 * getLetter maps a name to its pinyin initial and is also used by TeacherAdapter. getView compares
 * each row's letter with the previous row's to decide whether to show a header.
 * getPositionForSection scans for the first row with a given letter, for use by a side index.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.addressview.PingYinUtil;
import com.obdanex.student.addressview.PinyinComparator;
import com.obdanex.student.entity.ClassmateInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 同学列表：按拼音排序（就地排序，调用方按位置取同一个列表），每个首字母的第一行显示字母
 */
public class MyCassmatesAdapter extends BaseListAdapter<ClassmateInfo> {

	public MyCassmatesAdapter(ArrayList<ClassmateInfo> list, Context context) {
		super(context, list);
		Collections.sort(list, new PinyinComparator());
	}

	// 显示另一个列表（如搜索结果）
	public void updateListView(ArrayList<ClassmateInfo> list) {
		// The new list is not sorted here, so headers group correctly only if it is already in
		// pinyin order.
		mList = list;
		notifyDataSetChanged();
	}

	// 首字母为 section 的第一行，没有时返回 -1
	public int getPositionForSection(char section) {
		for (int i = 0; i < getCount(); i++) {
			if (getLetter(mList.get(i).getRealName()) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_my_cassmates, convertView, parent);
		String name = mList.get(position).getRealName();
		char letter = getLetter(name);
		setText(view, R.id.tv_letter, String.valueOf(letter)).setVisibility(position == 0
				|| letter != getLetter(mList.get(position - 1).getRealName()) ? View.VISIBLE : View.GONE);
		setText(view, R.id.tv_name, name);
		return view;
	}

	// 名字拼音的大写首字母，非字母为 #
	static char getLetter(String name) {
		String pinyin = PingYinUtil.getPingYin(name);
		// Empty pinyin gives '#'; a name starting with a digit keeps the digit, which is outside
		// A–Z and so also becomes '#'.
		char letter = pinyin.length() > 0 ? Character.toUpperCase(pinyin.charAt(0)) : '#';
		return letter >= 'A' && letter <= 'Z' ? letter : '#';
	}
}
