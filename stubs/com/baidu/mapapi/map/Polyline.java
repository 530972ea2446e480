// Stand-in for Baidu's map line (not served here); nothing in the app draws one, it is only named
// by the click callback.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
