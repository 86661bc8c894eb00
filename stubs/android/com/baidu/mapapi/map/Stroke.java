// Stand-in for the Baidu map SDK's Stroke (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

public class Stroke {
	final int mWidth;
	final int mColor;

	public Stroke(int width, int color) {
		mWidth = width;
		mColor = color;
	}
}
