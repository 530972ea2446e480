/*
 * Shows a Baidu map for clocking in for attendance: the clock group passed in the intent supplies
 * company addresses, each with its own radius, and optionally allowed WiFi networks. Each location
 * fix is written to the shared AppConfig coordinates and then checkClockRange compares that
 * position with every address to update the range labels. When the clock type needs WiFi,
 * refreshWifiStatus matches the connected network's SSID and BSSID against the list, on load and
 * again on every resume. The go button hands navigation to an installed map app, or to a web page
 * if none is found.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.PoiListAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.ClockAddressBean;
import com.b446055391.wvn.bean.ClockGroupBean;
import com.b446055391.wvn.bean.ClockWifiBean;
import com.bellerio.wvn.config.AppConfig;
import com.b446055391.app.utils.LocationHelper;
import com.b446055391.app.utils.TextSpanUtils;
import com.b446055391.app.utils.WifiHelper;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.util.List;

public class MapClockActivity extends BaseActionbarActivity implements PoiListAdapter.PoiClickListener {

    /**
     * Supplies the distance calculation that checkClockRange uses.
     */
    private LocationHelper geoUtil;
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Stays true until updateMapStatus is called with true, so each call made with false centres
     * the map again.
     */
    private boolean firstLocation = true;
    private double currentLongitude, currentLatitude;
    private double targetLongitude, targetLatitude;
    private LatLng currentLatLng;
    private LatLng targetLatLng;
    private LocationClient locationClient;

    private String title;
    private RelativeLayout goLayout;
    private TextView clockTitleView, rangeView;
    private TextView targetNameView;
    private String address;

    //考勤筛选WiFi
    private TextView wifiRangeView;
    private TextView wifiTargetNameView;
    private WifiHelper wifiHelper;


    private String locationMark;
    private String myLocationText = "我的位置";
    private String clockType = "";

    /**
     * Company clock addresses from the clock group; a null list makes checkClockRange throw, and
     * that exception is caught and printed.
     */
    private List<ClockAddressBean> addressList;
    /**
     * These four fields come from the first address only, while the range check walks the whole
     * list.
     */
    private Double addressLatitude;
    private Double addressLongitude;
    private Double clockScope;
    private String clockAddress;

    private ClockGroupBean clockGroup;
    private String outOfWifiRangeMessage = "未在打卡WiFi范围内，请先连接打卡WiFi";
    private List<ClockWifiBean> wifiList;
    /**
     * Set only for clock types "2", "3" and "4"; it also makes onResume check the WiFi again.
     */
    private boolean wifiCheckEnabled;
    private boolean wifiConnected;
    /**
     * Reset to false on every refreshWifiStatus call and set only when both the SSID and the BSSID
     * match a list entry.
     */
    private boolean inWifiRange;

    private final int requestCode = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_clock);
        initActionbar();
        geoUtil = new LocationHelper(this);
        setTitleText(myLocationText);

        // initView must run first because loadIntentData writes to the text views and adds markers
        // through baiduMap.
        initView();
        loadIntentData();
        startLocation();
        // Runs after loadIntentData has read both extras, so a missing locationMark falls back to
        // the address extra.
        if (locationMark == null) {
            locationMark = address;
        }
    }

    /**
     * 设置定位图层的显示方式和图标
     */
    private void updateLocationConfig() {
        // A new marker configuration is built on every fix, in FOLLOWING mode, so the map keeps
        // tracking the user.
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.enroll_addr);
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true,
                mCurrentMarker);
        baiduMap.setMyLocationConfigeration(config);
    }

    private void startLocation() {
        // The client is started here and stopped in onDestroy; it delivers each fix to
        // LocationReceiver as bd09ll coordinates, with the street address requested.
        locationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        LocationReceiver locationReceiver = new LocationReceiver();
        locationClient.registerLocationListener(locationReceiver);
        locationClient.start();
    }

    /**
     * 定位回调
     */
    private class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不再处理新接收的位置
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);

            // Writing the fix to AppConfig before checkClockRange matters, because the range
            // check, updateMapStatus and navigateTo all read AppConfig rather than these fields.
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            AppConfig.latitude = location.getLatitude() + "";
            AppConfig.longitude = location.getLongitude() + "";
            updateLocationConfig();

            checkClockRange();
        }
    }

    private void loadIntentData() {
        // When the extra is missing or of another type, no markers are drawn and WiFi checking
        // stays off, but the title, address and target coordinates are still read below.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ClockGroupBean) {
            clockGroup = (ClockGroupBean) getIntent().getSerializableExtra("ety");
            if (clockGroup.getAddress() != null && clockGroup.getAddress().size() > 0) {
                try {
                    addressList = clockGroup.getAddress();
                    //默认先取第一个
                    ClockAddressBean clockAddress0 = addressList.get(0);
                    // A bad first address throws here, which skips every marker and the first
                    // range check until the first location fix arrives.
                    addressLatitude = Double.valueOf(clockAddress0.getLatitude());
                    addressLongitude = Double.valueOf(clockAddress0.getLongitude());
                    clockScope = Double.valueOf(clockAddress0.getClockScope());
                    clockAddress = clockAddress0.getClockAddress();
                    targetNameView.setText("企业打卡地址：" + clockAddress0.getClockAddress());
                    // Adds one company marker per address, titled with its clock name; any bad
                    // coordinate stops the loop at that entry.
                    for (ClockAddressBean address : addressList) {
                        LatLng latLng = new LatLng(Double.valueOf(address.getLatitude()), Double.valueOf(address.getLongitude()));
                        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.enroll_company);
                        MarkerOptions option = new MarkerOptions().position(latLng).icon(mCurrentMarker);
                        option.title(address.getClockName());
                        baiduMap.addOverlay(option);
                    }
                    //查询当前的地址和离考勤地址之间的距离
                    checkClockRange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (clockGroup.getWifi() != null && clockGroup.getWifi().size() > 0) {
                try {
                    wifiList = clockGroup.getWifi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            clockType = clockGroup.getClockType();
            if ("2".equals(clockType) || "3".equals(clockType) || "4".equals(clockType)) {
                wifiCheckEnabled = true;
                refreshWifiStatus();
            }
        }

        title = getIntent().getStringExtra("title");
        address = getIntent().getStringExtra("address");
        getIntent().getStringExtra("company");
        locationMark = getIntent().getStringExtra("locationMark");
        // The latitude is parsed only when a longitude extra is present; if either fails to parse,
        // the target stays 0.0 and navigation uses that value.
        if (!isEmpty(getIntent().getStringExtra("longitude"))) {
            try {
                targetLongitude = Double.valueOf(getIntent().getStringExtra("longitude"));
                targetLatitude = Double.valueOf(getIntent().getStringExtra("latitude"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //用缓存的坐标作为当前位置
        try {
            // Before the first fix arrives, the cached coordinates from an earlier session stand
            // in for the current position.
            currentLongitude = Double.valueOf(AppConfig.longitude);
            currentLatitude = Double.valueOf(AppConfig.latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateMapStatus(false);
    }

    private void initView() {
        clockTitleView = findView(R.id.tv_clock_title);
        rangeView = findView(R.id.tv_clock_range);
        targetNameView = findView(R.id.tv_clock_target_name);
        wifiRangeView = findView(R.id.tv_clock_range_wifi);
        wifiTargetNameView = findView(R.id.tv_clock_target_name_wifi);

        goLayout = findView(R.id.rl_go);

        mapView = findView(R.id.mapView);
        baiduMap = mapView.getMap();
        // 地图上比例尺
        mapView.showScaleControl(true);
        // 缩放按钮
        mapView.showZoomControls(true);
        // Both coordinates are still 0.0 at this point; updateMapStatus replaces this value later.
        currentLatLng = new LatLng(currentLatitude, currentLongitude);
        // 普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);
        setOnClickListener(goLayout);
        // 在地图上添加地名
        if (!TextUtils.isEmpty(title) && targetLatLng != null) {
            TextOptions option2 = new TextOptions().text(title).bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF)
                    .position(targetLatLng);
            baiduMap.addOverlay(option2);
        }
        if (!TextUtils.isEmpty(address) && targetLatLng != null) {
            TextOptions option1 = new TextOptions().text(address).bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF)
                    .position(targetLatLng);
            baiduMap.addOverlay(option1);
        }
    }

    //取当前连接的WiFi信息
    private void refreshWifiStatus() {
        // A new helper is created on every call, so each check reads the live connection state.
        wifiHelper = new WifiHelper(activity);
        inWifiRange = false;
        boolean isConnected = wifiHelper.isWifiConnected(activity);
        wifiTargetNameView.setVisibility(View.VISIBLE);
        wifiRangeView.setVisibility(View.VISIBLE);

        // When WiFi is off, the out-of-range text is shown and inWifiRange stays false from the
        // reset above.
        if (!isConnected) {
            wifiTargetNameView.setText(outOfWifiRangeMessage);
            wifiConnected = false;
        } else {
            logMessage(wifiHelper.getLocalIpAddress());

            String ssid = wifiHelper.getSSID();
            logMessage(ssid);
            String macAddress = wifiHelper.getBSSID();
            //BSSID为占位地址时无法识别当前WiFi
            if ("02:00:00:00:00:00".equals(macAddress) || "020000000000".equals(macAddress)) {
                wifiConnected = false;
                wifiTargetNameView.setText("请尝试打开位置信息：" + ssid + "_" + macAddress);
            } else {
                wifiConnected = true;
                // With no WiFi list, the label keeps whatever text it had before while the icon
                // still shows not in range.
                if (wifiList != null) {
                    logMessage("WIFI连接：" + ssid + "_" + macAddress);
                    // Every entry that does not match rewrites the out-of-range message until a
                    // match breaks the loop, so the label ends as either the matched network or
                    // that message.
                    for (ClockWifiBean clockWifi : wifiList) {
                        if (macAddress.equals(clockWifi.getMacAddress()) && ssid.equals(clockWifi.getWifiName())) {
                            wifiTargetNameView.setText("连接WiFi：" + ssid);
                            inWifiRange = true;
                            break;
                        } else {
                            wifiTargetNameView.setText(outOfWifiRangeMessage);
                        }
                    }
                }
            }
        }
        // The icon depends only on inWifiRange, so a connection that is unidentified or not in the
        // list shows the not-ready tag.
        wifiRangeView.setCompoundDrawablesRelativeWithIntrinsicBounds(inWifiRange ? R.drawable.clock_tag_ok : R.drawable.no_open_clock_tag,
                0, 0, 0);
    }

    @Override
    public void onPoiClick(int position) {

    }

    @Override
    public void onPoiChildClick(LatLng target) {

    }

    /**
     * Picks one address to show: the nearest one whose own scope contains the user, or, if none
     * does, the nearest one overall. For example, with A at 300 m (scope 100) then B at 50 m
     * (scope 100), A first sets the out-of-range labels with minDistance 300, then B's in-range
     * branch runs because inRange is still false, replacing them.
     */
    private void checkClockRange() {
        try {
            // A large starting value, so the first address always counts as nearer.
            double minDistance = 1000000000;
            // lg holds the cached latitude and lat holds the cached longitude, and they are passed
            // to getDistance in that order.
            double lg = Double.valueOf(AppConfig.latitude);
            double lat = Double.valueOf(AppConfig.longitude);
            boolean inRange = false;
            for (ClockAddressBean address : addressList) {
                double distance0 = geoUtil.getDistance(Double.valueOf(address.getLatitude()), Double.valueOf(address.getLongitude()), lg, lat);
                logMessage("lat=" + this.addressLatitude + ",lng=" + addressLongitude + ",dis=" + distance0);
                // Only addresses within their own scope take this branch; the first such address,
                // or a nearer one after it, updates the labels.
                if (distance0 <= Double.valueOf(address.getClockScope())) {
                    if (!inRange || minDistance > distance0) {
                        minDistance = distance0;
                        rangeView.setText("打卡地址");
                        clockTitleView.setText("当前已在办公考勤范围内");
                        targetNameView.setText("企业打卡地址：" + address.getClockAddress());
                        targetNameView.setText("企业打卡地址：" + address.getClockAddress());
                    }
                    inRange = true;
                } else if (!inRange && minDistance > distance0) {
                    minDistance = distance0;
                    // The double is appended as is, for example "300.0", and the colour span runs
                    // from the character before the number to the unit character.
                    String rangeTxt = "打卡地址 （距离最近考勤范围" + minDistance + "米)";
                    targetNameView.setText("企业打卡地址：" + address.getClockAddress());
                    TextSpanUtils.setColorSpan(rangeView, rangeTxt, getResources().getColor(R.color.theme), rangeTxt.indexOf("围"), rangeTxt.indexOf("米"));
                    clockTitleView.setText("当前不在办公考勤范围内");
                }
            }
            //根据是否在任一考勤范围内设置标记图标
            rangeView.setCompoundDrawablesRelativeWithIntrinsicBounds(inRange ? R.drawable.clock_tag_ok : R.drawable.no_open_clock_tag, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMapStatus(boolean selectedTargetMarker) {
        //首次定位时移动地图到当前坐标
        if (firstLocation) {
            // Centres the map on the current coordinates and zooms in by 3 levels relative to the
            // current zoom.
            currentLatLng = new LatLng(currentLatitude, currentLongitude);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(currentLatLng);
            baiduMap.animateMapStatus(update);
            MapStatusUpdate update1 = MapStatusUpdateFactory.zoomBy(3f);
            baiduMap.animateMapStatus(update1);
            firstLocation = selectedTargetMarker ? false : true;
        }
        //刷新用户位置
        MyLocationData.Builder builder = new MyLocationData.Builder();
        // Parses AppConfig with no catch, unlike loadIntentData, so these values must be numeric
        // strings when this is called.
        builder.latitude(Double.valueOf(AppConfig.latitude));
        builder.longitude(Double.valueOf(AppConfig.longitude));
        MyLocationData build = builder.build();
        baiduMap.setMyLocationData(build);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_go:
                // Navigates to the intent's target coordinates and address, not to the clock-group
                // address chosen by checkClockRange.
                navigateTo(targetLatitude, targetLongitude, address);
                break;
            default:
                break;
        }
    }

    private void navigateTo(double clockLatitude, double clockLongitude, String address) {
        // Tries the Baidu Maps app first, then a second map app by package name, then falls back
        // to a browser geocoder page. Only the first option passes the current AppConfig position
        // as the origin.
        if (isAppInstalled("com.baidu.BaiduMap")) { //百度地图客户端
            Intent intent = new Intent();
            String baiduMapUrl = "baidumap://map/direction?origin=name:" + "我的位置" + "|latlng:" +
                    AppConfig.latitude + "," +
                    AppConfig.longitude + "&destination=" +
                    clockLatitude + "," + clockLongitude +
                    "&mode=transit&sy=0&index=0&target=1";
            intent.setData(Uri.parse(baiduMapUrl));
            intent.setPackage("com.baidu.BaiduMap");
            startActivity(intent);
        } else if (isAppInstalled("com.autonavi.minimap")) {  //高德地图客户端
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?" + "sourceApplication=" +
                    "示例考勤" + "&" + "dlat=" + clockLatitude + "&" + "dlon=" + clockLongitude + "&" + "dev=" + 0 + "&" + "t=" + 1));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } else {  //网页导航
            // The web fallback searches by the encoded address text alone, so a null or empty
            // address gives it nothing to locate.
            String baiduMapWebUrl = "http://api.map.baidu.com/geocoder?address=" + Uri.encode(address) + "&src=" +
                    "示例考勤" + "&output=html";
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(baiduMapWebUrl));
            startActivity(webIntent);
        }
    }


    //判断地图app是否存在
    private boolean isAppInstalled(String packageName) {
        // Treats a package known to the package manager as the app being installed.
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Nulling mapView after destroying it is what makes LocationReceiver ignore any fixes that
     * arrive late.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        locationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复时同时恢复地图控件
        mapView.onResume();
        // Checks the WiFi again on each resume, so the labels reflect any network change made
        // while the user was away.
        if (wifiCheckEnabled) {
            refreshWifiStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停时同时暂停地图控件
        mapView.onPause();
    }


}
