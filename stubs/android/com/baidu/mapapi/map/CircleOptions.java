// Stand-in for the Baidu map SDK's CircleOptions (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	LatLng mCenter;
	int mRadius;
	Stroke mStroke;
	int mFillColor;

	public CircleOptions center(LatLng center) {
		mCenter = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		mRadius = radius;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		mStroke = stroke;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		mFillColor = fillColor;
		return this;
	}
}
