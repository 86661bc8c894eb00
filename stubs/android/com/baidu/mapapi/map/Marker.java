// Stand-in for the Baidu map SDK's Marker (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private LatLng mPosition;
	private Bundle mExtraInfo;
	final View mView;

	Marker(MarkerOptions options, View view) {
		super(options);
		mPosition = options.mPosition;
		mView = view;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
