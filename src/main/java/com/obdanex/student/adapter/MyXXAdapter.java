/*
 * Lists schools, one row per SchoolsInfo showing only its title, and reuses recycled rows through
 * the base inflate helper.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.SchoolsInfo;

import java.util.ArrayList;

public class MyXXAdapter extends BaseListAdapter<SchoolsInfo> {

	public MyXXAdapter(ArrayList<SchoolsInfo> list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_my_xx, convertView, parent);
		setText(view, R.id.tv_school_title, mList.get(position).getTitle());
		return view;
	}
}
