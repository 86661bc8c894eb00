// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new MapStatusUpdate(mapStatus);
	}
}
