// Stand-in for the Baidu map SDK's ReverseGeoCodeOption (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng mLocation;

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}
}
