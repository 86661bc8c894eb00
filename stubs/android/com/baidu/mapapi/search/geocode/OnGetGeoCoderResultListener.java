// Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
