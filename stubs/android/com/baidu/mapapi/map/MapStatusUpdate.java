// Stand-in for the Baidu map SDK's MapStatusUpdate (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus mMapStatus;

	MapStatusUpdate(MapStatus mapStatus) {
		mMapStatus = mapStatus;
	}
}
