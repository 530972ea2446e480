// Stand-in for Baidu's overlay description (not served here): each kind builds its overlay when
// added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
