// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private String mAddress;

	ReverseGeoCodeResult(String address) {
		mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}
}
