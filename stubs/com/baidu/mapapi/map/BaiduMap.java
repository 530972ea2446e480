// Stand-in for Baidu's map controller (not served here; the renderer can't be had): keeps the
// overlays, the "my location" point, the centre and the zoom level it is given, and draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final List<Overlay> overlays = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private boolean myLocationEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    LatLng center;
    float zoom = 12f;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
        if (myLocationEnabled && data != null && locationConfiguration != null
                && locationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            center = new LatLng(data.latitude, data.longitude);
        }
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        update.applyTo(this);
    }

    /** There is no drawing, so the change takes effect at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        update.applyTo(this);
    }
}
