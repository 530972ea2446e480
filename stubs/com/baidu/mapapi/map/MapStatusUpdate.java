// Stand-in for Baidu's camera change (not served here): a new centre, a zoom step, or a box to
// fit, applied to a BaiduMap's centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    LatLng center;
    float zoomBy;
    LatLngBounds bounds;

    void applyTo(BaiduMap map) {
        if (center != null) {
            map.center = center;
        }
        if (bounds != null) {
            map.center = bounds.getCenter();
            map.zoom = fitZoom(bounds);
        }
        map.zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, map.zoom + zoomBy));
    }

    /** The level at which the box's larger side spans about one screen (each level halves the span). */
    private static float fitZoom(LatLngBounds bounds) {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        if (span <= 0) {
            return BaiduMap.MAX_ZOOM;
        }
        return (float) (Math.log(360 / span) / Math.log(2));
    }
}
