// Stand-in for Baidu's location client (not served here; a device service): reports the position
// set by the system properties wvn.location.lat / wvn.location.lng (address parts from
// wvn.location.province, wvn.location.city, wvn.location.district, wvn.location.addr), by default
// a fixed point in Shenzhen's Bao'an district. Fixes go to the registered listeners on the main
// Looper after start() or requestLocation(), and again every scan span while started. The
// coordinates are given as they are, whatever coordinate type is asked for.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerNotifyLocationListener(BDLocationListener listener) {
        registerLocationListener(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks a started client for one more fix now. */
    public void requestLocation() {
        if (started) {
            mainHandler.removeCallbacks(deliver);
            mainHandler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(deliver);
    }

    private BDLocation currentFix() {
        BDLocation location = new BDLocation();
        location.latitude = number("wvn.location.lat", 22.5553);
        location.longitude = number("wvn.location.lng", 113.8838);
        location.locType = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.radius = option.openGps ? 20f : 80f;
        if (option.needAddress) {
            location.country = "中国";
            location.province = System.getProperty("wvn.location.province", "广东省");
            location.city = System.getProperty("wvn.location.city", "深圳市");
            location.district = System.getProperty("wvn.location.district", "宝安区");
            location.town = "";
            location.street = System.getProperty("wvn.location.addr", "建安一路99号");
            location.streetNumber = "";
        }
        return location;
    }

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
