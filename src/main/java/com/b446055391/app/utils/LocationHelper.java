/*
 * Runs single-shot location requests through the Baidu location client on behalf of a
 * BaseActivity. requestLocation checks that GPS is on and fine-location permission is held;
 * otherwise it asks for permission or opens system settings. startLocation and initLocationClient
 * then configure and start one shared client. Its listener moves to the UI thread, stores the
 * coordinates in AppConfig and, when a source tag was given, posts the BDLocation on the default
 * EventBus. getDistance is a separate static helper that returns great-circle distance in meters.
 */
package com.b446055391.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.b446055391.wvn.base.BaseActivity;
import com.bellerio.wvn.config.AppConfig;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

public class LocationHelper {
    /**
     * Both permissions are requested together, though requestLocation checks only the fine one.
     */
    static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private LocationManager locationManager;
    /**
     * Holds the BaseActivity from the constructor; the later casts to Activity and BaseActivity
     * depend on that.
     */
    private Context context;
    /**
     * Created once on first use and kept, so its single registered listener serves every later
     * request.
     */
    private LocationClient locationClient;
    /**
     * Overwritten by each requestLocation; the listener reads whatever value is current when a
     * result arrives.
     */
    private String sourceTag = "";

    public final String TAG = CommonUtils.getSimpleClassName(this);

    public LocationHelper(BaseActivity activity) {
        context = activity;
    }

    /**
     * @param openSettings
     * @param sourceTag    非空时定位结果通过EventBus发出
     * @return true 请求位置信息 flase 未请求位置信息
     */
    public boolean requestLocation(boolean openSettings, String sourceTag) {
        this.sourceTag = sourceTag;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则按需跳转设置页面
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startLocation();
                return true;
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                    return true;
                } else {
                    // Uses request code 100. The result arrives in the activity's
                    // onRequestPermissionsResult while this call returns false, so the caller must
                    // call requestLocation again after the grant.
                    ActivityCompat.requestPermissions((Activity) context, LOCATION_PERMISSIONS, 100);
                }
            }
        } else {
            if (openSettings)
                openLocationSettings();
        }
        return false;
    }

    /**
     * 跳入位置信息设置系统页面，之后会跳入onActivityResult
     */
    public void openLocationSettings() {
        // Request code 1315 identifies the return from settings in the activity's
        // onActivityResult.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((BaseActivity) context).startActivityForResult(intent, 1315);
    }


    //地球半径
    private static double EARTH_RADIUS_KM = 6378.137;

    /**
     * 计算两个点的距离
     *
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // Applies the haversine formula on a sphere of radius 6378.137 km. Two points on the
        // equator one degree of longitude apart give 0.0174533 rad × 6378.137 km = 111.31949 km,
        // returned as 111319.49.
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS_KM;
        s *= 1000;
        //自定保留2位小数
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.00",
                new java.text.DecimalFormatSymbols(java.util.Locale.US));
        // US symbols make '.' the separator that Double.parseDouble expects, so the meters come
        // back rounded to two decimals, half-even by DecimalFormat's default.
        s = Double.parseDouble(df.format(s));
        return s;
    }

    private static double toRadians(double angdeg) {
        return Math.PI * angdeg / 180.0;
    }


    private void startLocation() {
        logMessage("start request location");
        initLocationClient();

        // initLocationClient has already called start(). A client that reports started is asked
        // for a fresh fix; otherwise start() is called again.
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }
    }

    private void initLocationClient() {
        // The listener is registered only when the client is created, so repeated requests do not
        // stack duplicate callbacks.
        if (locationClient == null) {
            locationClient = new LocationClient(context);     //声明LocationClient类
            locationClient.registerLocationListener(new MyLocationListener());  //注册位置监听函数
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setCoorType("bd09ll");
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        // 扫描间隔为0，即单次定位，结果在onReceiveLocation()中接收
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            // All handling is posted to the activity's UI thread, so the AppConfig writes and the
            // EventBus post happen there.
            try {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取定位结果
                        locationInfo = new StringBuilder();
                        locationInfo.append("纬度:").append(location.getLatitude()).append("\n");    //获取纬度信息
                        locationInfo.append("经度:").append(location.getLongitude()).append("\n");    //获取经度信息
                        locationInfo.append("国家:").append(location.getCountry()).append("\n");    //获取国家信息
                        locationInfo.append("省:").append(location.getProvince()).append("\n");    //获取省份信息
                        locationInfo.append("市:").append(location.getCity()).append("\n");    //获取城市信息
                        locationInfo.append("区:").append(location.getDistrict()).append("\n");    //获取区县信息
                        locationInfo.append("乡镇:").append(location.getTown()).append("\n");    //获取乡镇信息
                        locationInfo.append("街道:").append(location.getStreet()).append("\n");    //获取街道信息
                        locationInfo.append("门牌号:").append(location.getStreetNumber()).append("\n");    //获取街道门牌号信息
                        //位置信息来源.
                        locationInfo.append("定位方式：");
                        if (location.getLocType() == BDLocation.TypeGpsLocation) {
                            locationInfo.append("GPS");
                        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                            locationInfo.append("网络");
                        }
                        logMessage(locationInfo.toString());
                        logMessage(new Gson().toJson(location));
                        // A fix without a province or city is only logged; it neither updates
                        // AppConfig nor reaches subscribers.
                        if (!TextUtils.isEmpty(location.getProvince())
                                && !TextUtils.isEmpty(location.getCity())) {
                            // Coordinates are stored as strings in shared static AppConfig fields.
                            AppConfig.latitude = location.getLatitude() + "";
                            AppConfig.longitude = location.getLongitude() + "";

                            if (!TextUtils.isEmpty(sourceTag)) {
                                // Subscribers receive the BDLocation itself; sourceTag only gates
                                // the post and is not sent.
                                EventBus.getDefault().post(location);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    StringBuilder locationInfo;


    /**
     * The tags varargs is ignored, and every message is logged under TAG.
     */
    public void logMessage(String message, String... tags) {
        CommonUtils.logString(message, TAG);
    }
}
