/*
 * Lists geofences with their title, their radius rounded to whole meters and their trigger type.
 */
package com.obdanex.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obdanex.student.R;
import com.obdanex.student.entity.Geofence;

import java.util.ArrayList;

public class SafeAdapter extends BaseListAdapter<Geofence> {

	// Type：0 进入，1 离开，2 进出
	private static final String[] TYPES = { "进入", "离开", "进出" };

	public SafeAdapter(Context context, ArrayList<Geofence> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflate(R.layout.item_safe, convertView, parent);
		Geofence mGeofence = mList.get(position);
		setText(view, R.id.tv_safe_name, mGeofence.getTitle());
		// Math.round on the radius: 499.6 shows as 500米.
		setText(view, R.id.tv_safe_radius, Math.round(mGeofence.getRadius()) + "米");
		// getType() indexes TYPES directly, so it must be 0, 1 or 2.
		setText(view, R.id.tv_safe_type, TYPES[mGeofence.getType()]);
		return view;
	}
}
