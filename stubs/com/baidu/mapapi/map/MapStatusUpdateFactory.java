// Stand-in for Baidu's camera change factory (not served here).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng center) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.center = center;
        return update;
    }

    public static MapStatusUpdate zoomBy(float amount) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.zoomBy = amount;
        return update;
    }

    /** Fits the box; the paddings (pixels kept clear at each edge) don't change the fit here. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.bounds = bounds;
        return update;
    }
}
