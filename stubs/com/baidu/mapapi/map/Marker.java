// Stand-in for Baidu's map marker (not served here): an icon at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    public LatLng getPosition() {
        return position;
    }
}
