// Stand-in for Baidu's nearby place search request (not served here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    String keyword;
    LatLng location;
    /** Metres. */
    int radius = 1000;
    /** Pages count from 1, as the app asks for its first page. */
    int pageNum = 1;
    int pageCapacity = 10;
    /** When true, places beyond the radius are left out; else they follow the nearer ones. */
    boolean radiusLimit;
    int scope = 1;

    public PoiNearbySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiNearbySearchOption radius(int radius) {
        this.radius = radius;
        return this;
    }

    public PoiNearbySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiNearbySearchOption radiusLimit(boolean radiusLimit) {
        this.radiusLimit = radiusLimit;
        return this;
    }

    /** 1 = basic, 2 = detailed answers; every answer here carries all the fields there are. */
    public PoiNearbySearchOption scope(int scope) {
        this.scope = scope;
        return this;
    }
}
