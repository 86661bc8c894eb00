// Stand-in for the Baidu map SDK's GeoCodeResult (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.search.geocode;

// The app does no forward geocoding, so the stand-in never makes one.
public class GeoCodeResult {
}
