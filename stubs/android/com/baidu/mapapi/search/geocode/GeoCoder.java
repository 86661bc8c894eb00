// Stand-in for the Baidu map SDK's GeoCoder (the real one asks Baidu's servers; this one names the point itself).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	// Answers later on the main thread, as the real search does.
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.mLocation;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
				String.format("北纬%.5f, 东经%.5f", point.latitude, point.longitude));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetReverseGeoCodeResult(result);
			}
		});
	}
}
