// Stand-in for the Baidu map SDK's Overlay (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

public class Overlay {
	final OverlayOptions mOptions;

	Overlay(OverlayOptions options) {
		mOptions = options;
	}
}
