// Stand-in for the Baidu map SDK's MapPoi (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

// The stand-in map has no points of interest, so it never makes one.
public class MapPoi {
	private LatLng mPosition;

	public LatLng getPosition() {
		return mPosition;
	}
}
