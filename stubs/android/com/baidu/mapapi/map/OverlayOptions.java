// Stand-in for the Baidu map SDK's OverlayOptions (the real SDK needs native code and Baidu's servers).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
