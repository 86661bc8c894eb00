// Stand-in for the Baidu map SDK's BitmapDescriptor (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class BitmapDescriptor {
	private View mView;
	private int mResId;

	BitmapDescriptor(View view, int resId) {
		mView = view;
		mResId = resId;
	}

	// The view a marker shows: the given view, or a new image of the drawable.
	View getView(Context context) {
		if (mView != null) {
			return mView;
		}
		ImageView image = new ImageView(context);
		image.setImageResource(mResId);
		return image;
	}
}
