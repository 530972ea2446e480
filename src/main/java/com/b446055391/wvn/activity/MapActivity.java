/*
 * Shows a map centred on the device's position, labels a destination taken from the intent extras,
 * runs point-of-interest searches and lists the hits, then hands a chosen point to an external
 * navigation app or a web page. onCreate calls loadIntentExtras, which reads the extras, seeds the
 * current coordinates from the AppConfig strings and starts a city search on the address. It then
 * calls initView and startLocation. Each location fix updates the coordinate fields and AppConfig,
 * then calls searchNearbyPois. Results from both kinds of search reach poiSearchListener, which
 * places markers on the map and fills the list.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.PoiListAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.bellerio.wvn.config.AppConfig;
import com.b446055391.wvn.share.PoiOverlayManager;
import com.b446055391.app.utils.CommonUtils;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MapActivity extends BaseActionbarActivity implements PoiListAdapter.PoiClickListener {
  private String title, address;
  /**
   * Parsed from the string extras and left at 0 if parsing fails; the go button passes them to
   * navigateToPoi.
   */
  private double destLongitude, destLatitude;
  private double gaode_latitude;
  private double gaode_longitude;
  private LatLng destLatLng;
  /**
   * Keyword of the last search, or the extra or address used to prefill the box; searchNearbyPois
   * compares against it to skip repeat requests.
   */
  private String locationMark;
  private MapView mapView;
  private BaiduMap baiduMap;
  private ListView poiListView;
  private EditText searchEditText;
  private View searchLayout;
  private RelativeLayout poiDetailLayout;
  private RelativeLayout goLayout;

  private LocationClient locationClient = null;
  private PoiSearch poiSearch;
  /**
   * Results of the latest successful search; onPoiClick indexes into it with the list row
   * position.
   */
  private List<PoiInfo> poiList;
  /**
   * The camera is recentred and zoomed only while this is true.
   */
  private boolean isFirstLocation = true;
  /**
   * Seeded from AppConfig, then overwritten by each location fix; searchNearbyPois treats 0 in
   * either one as no position yet.
   */
  private double currentLatitude, currentLongitude;
  private LatLng currentLatLng;
  private String mapTypeName = "地图";
  /**
   * Shared by the city search started in loadIntentExtras and the nearby search, so both kinds of
   * result land here.
   */
  OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {

    @Override
    public void onGetPoiResult(PoiResult result) {
      logMessage(CommonUtils.toJson(result));

      // A null or not-found result only shows a toast and leaves the map and list as they were.
      if (result == null
          || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
        Toast.makeText(activity,
            "未找到结果",
            Toast.LENGTH_LONG).show();
        return;
      }
      if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        setPoiDetailVisible(true);
        // Clearing first keeps markers from an earlier search from piling up under the new ones.
        baiduMap.clear();//先清除已有的
        // Markers are added after the next layout pass so the detail panel has a measured height;
        // zoomToMarkers uses it as bottom padding so markers are not hidden behind the panel.
        poiDetailLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            PoiMarkerOverlay overlay = new PoiMarkerOverlay(baiduMap);
            baiduMap.setOnMarkerClickListener(overlay);  //picpoi的marker的点击事件
            overlay.setPoiResult(result);
            overlay.addToMap();
            overlay.zoomToMarkers(50, 50, 50, poiDetailLayout.getMeasuredHeight());
            // Removing the listener makes the overlay build once per result, not on every later
            // layout.
            poiDetailLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
        });
        //poi列表
        poiList = result.getAllPoi();
        PoiListAdapter poiListAdapter = new PoiListAdapter(activity, poiList);
        // Row taps in the list come back to this activity's onPoiClick.
        poiListAdapter.setPoiClickListener(MapActivity.this);
        poiListView.setAdapter(poiListAdapter);
        poiListView.setDivider(new ColorDrawable(activity.getResources().getColor(R.color.color_default_bg)));
        poiListView.setDividerHeight(1);

        setPoiDetailVisible(true);
        return;
      }
      if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

        // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
        String strInfo = "在";
        // For suggested cities A and B the toast reads 在A,B,找到结果, with a comma after each city,
        // the last one included.
        for (CityInfo cityInfo : result.getSuggestCityList()) {
          strInfo += cityInfo.city;
          strInfo += ",";
        }
        strInfo += "找到结果";
        showToast(strInfo);
      }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
      logMessage(CommonUtils.toJson(arg0));

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult arg0) {
      logMessage(CommonUtils.toJson(arg0));

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
      logMessage(CommonUtils.toJson(arg0));

    }

  };
  private final int requestCode2 = 0x2c;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The order matters: initView reads the destination, title, address and coordinates that
    // loadIntentExtras sets. startLocation comes after the views exist because its listener writes
    // to baiduMap.
    setContentView(R.layout.activity_map);
    initActionbar();
    loadIntentExtras();
    setTitleText(mapTypeName);
    initView();
    startLocation();
    // With no locationMark extra, the address prefills the search box, with the cursor placed at
    // the end.
    if (locationMark == null) {
      locationMark = address;
    }
    if (locationMark != null) {
      searchEditText.setText(locationMark);
      searchEditText.setSelection(locationMark.length());
    }
  }

  /**
   * Sets the location marker to follow mode on every call, then searches near the current
   * position. It returns early when the box is empty, when the text equals locationMark and
   * results are already held, or when there is no position yet. If a search returned nothing,
   * poiList stays empty and every later fix repeats the request.
   */
  private void searchNearbyPois() {
    BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location);
    MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker);
    baiduMap.setMyLocationConfigeration(config);
    if (isEmpty(searchEditText.getText().toString().trim())) {
      return;
    }
    if (searchEditText.getText().toString().trim().equals(locationMark) && !isEmpty(poiList)) {
      return;
    }
    if (currentLatitude == 0 || currentLongitude == 0) {
      return;
    }
    if (poiSearch == null) {
      // 初始化POI检索对象
      poiSearch = PoiSearch.newInstance();
      // 设置查询结果监听者
      poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
    }
    // The radius is 10 * 1000 = 10000; radiusLimit(false) lets results outside it through. scope 2
    // asks for detailed results.
    PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
        .keyword(searchEditText.getText().toString().trim())
        .location(new LatLng(currentLatitude, currentLongitude))
        .radius(10 * 1000)
        .pageNum(1)
        .radiusLimit(false)
        .scope(2);
    // Recorded before the request is sent, so the next location fix with the same text is skipped
    // once results have arrived.
    locationMark = searchEditText.getText().toString().trim();
    poiSearch.searchNearby(poiNearbySearchOption); // 发起周边检索请求
  }

  private void setPoiDetailVisible(boolean visiblie) {
    if (visiblie) {
      poiDetailLayout.setVisibility(View.VISIBLE);
    } else {
      poiDetailLayout.setVisibility(View.GONE);
    }
  }

  private void startLocation() {
    //定位初始化
    locationClient = new LocationClient(this);

    //设置定位条件
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true); // 是否打开GPS
    // bd09ll coordinates match the map's coordinate system, so fixes can be passed to the map and
    // to the stored fields without conversion.
    option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
    option.setIsNeedAddress(true); // 是否需要地址信息
    locationClient.setLocOption(option);

    //注册位置监听器
    MyLocationListener myLocationListener = new MyLocationListener();
    locationClient.registerLocationListener(myLocationListener);
    // The client keeps delivering fixes until onDestroy stops it, and each fix runs
    // MyLocationListener.
    locationClient.start();

  }

  private void loadIntentExtras() {
    title = getIntent().getStringExtra("title");
    address = getIntent().getStringExtra("address");
    String companyString = getIntent().getStringExtra("company");
    locationMark = getIntent().getStringExtra("locationMark");

    try {
      // A missing or bad extra makes Double.valueOf throw, so destLatLng stays null and later
      // lines in this block are skipped. The gaode values are therefore parsed only when the
      // destination pair is valid.
      destLongitude = Double.valueOf(getIntent().getStringExtra("longitude"));
      destLatitude = Double.valueOf(getIntent().getStringExtra("latitude"));
      destLatLng = new LatLng(destLatitude, destLongitude);
      gaode_longitude = Double.valueOf(getIntent().getStringExtra("gaode_longitude"));
      gaode_latitude = Double.valueOf(getIntent().getStringExtra("gaode_latitude"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      // The AppConfig strings hold the last fix written by MyLocationListener; if parsing fails
      // the fields stay 0.
      currentLongitude = Double.valueOf(AppConfig.longitude);
      currentLatitude = Double.valueOf(AppConfig.latitude);

    } catch (Exception e) {
      e.printStackTrace();
    }
    logMessage("title=" + title + "    addr=" + address);
    logMessage("longitude=" + currentLongitude + "    latitude=" + currentLatitude);
    logMessage("destinna_longitude=" + destLongitude + "    destinna_latitude=" + destLatitude);

    if (poiSearch == null) {
      // 初始化POI检索对象
      poiSearch = PoiSearch.newInstance();
      // 设置查询结果监听者
      poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
    }
    // 初始化POI检索对象
    if (poiSearch == null) {
      poiSearch = PoiSearch.newInstance();
      // 设置查询结果监听者
      poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
    }
    //获取到intent后进行关键字搜索
    if (!isEmpty(address)) {
      // The city is the text before the first 市, so "A市B路" gives "A". An address without 市 is used
      // whole as both the city and the keyword.
      String city = address;
      if (address.contains("市")) {
        city = address.substring(0, address.indexOf("市"));
      }
      poiSearch
          .searchInCity((new PoiCitySearchOption())
              .city(city) // 城市
              .keyword(address)); // 关键字
    } else {
      //当没有地址信息的数据
      if (!isEmpty(companyString)) {
      }
    }
  }

  private void initView() {
    searchEditText = findView(R.id.tv_search);
    searchLayout = findView(R.id.rl_search);
    poiListView = findView(R.id.poi_list);
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
        // Only the keyboard's search action starts a search; returning false leaves the editor's
        // default handling in place.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
          onSearchSubmit();
        }

        return false;
      }
    });
    poiDetailLayout = findViewById(R.id.poi_detail);
    goLayout = findView(R.id.rl_go);
    mapView = findView(R.id.mapView);
    baiduMap = mapView.getMap();
    mapView.showScaleControl(true);// 是否显示比例尺控件
    mapView.showZoomControls(true); // 是否显示地图放大缩小控件

    currentLatLng = new LatLng(currentLatitude, currentLongitude);

    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

    baiduMap.setMyLocationEnabled(true);
    // Passing false keeps isFirstLocation true after centring.
    updateMyLocation(false);
    setOnClickListener(goLayout);

    // The title and the address labels are both placed at destLatLng, so with both present they
    // overlap.
    if (!TextUtils.isEmpty(title) && destLatLng != null) {
      TextOptions mTextOptions = new TextOptions().text(title).bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF).position(destLatLng);
      baiduMap.addOverlay(mTextOptions);
    }
    if (!TextUtils.isEmpty(address) && destLatLng != null) {
      TextOptions mTextOptions = new TextOptions().text(address).bgColor(0xAAFFFF00).fontSize(24).fontColor(0xFFFF00FF).position(destLatLng);
      baiduMap.addOverlay(mTextOptions);
    }
  }

  private void onSearchSubmit() {
    searchNearbyPois();
  }

  @Override
  public void onPoiChildClick(LatLng geoPoint) {

  }

  @Override
  public void onPoiClick(int position) {
    // Ignores positions that are out of range for the current results.
    if (poiList == null || position >= poiList.size())
      return;

    PoiInfo poiInfo = poiList.get(position);
    navigateToPoi(poiInfo.getLocation().latitude, poiInfo.getLocation().longitude, poiInfo.name);
  }

  /**
   * 跟新我的位置
   */
  private void updateMyLocation(boolean followLocation) {
    // Pans to the stored coordinates and then zooms in by 5 levels.
    if (isFirstLocation) {
      currentLatLng = new LatLng(currentLatitude, currentLongitude);
      MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(currentLatLng);
      baiduMap.animateMapStatus(update);
      update = MapStatusUpdateFactory.zoomBy(5f);
      baiduMap.animateMapStatus(update);
      isFirstLocation = !followLocation;
    }
    //构建定位数据
    MyLocationData.Builder builder = new MyLocationData.Builder();
    // The marker position comes from the AppConfig strings, not the double fields.
    builder.latitude(Double.valueOf(AppConfig.latitude));
    builder.longitude(Double.valueOf(AppConfig.longitude));
    MyLocationData locData = builder.build();
    //设置locData，这个操作决定了定位结果的显示
    baiduMap.setMyLocationData(locData);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.rl_go:
        // The go button navigates to the destination from the extras, with the address as the
        // label.
        navigateToPoi(destLatitude, destLongitude, address);
        break;
    }
  }

  /**
   * Picks the first target that applies. If com.baidu.BaiduMap is installed, it opens a transit
   * direction URI from the stored AppConfig position to the target. If com.autonavi.minimap is
   * installed, it opens a route URI instead. Otherwise it opens a web geocoder page in the
   * browser, which uses only the address text, with null sent as empty. From onPoiClick the
   * address is the point's name.
   */
  private void navigateToPoi(double latitude, double longitude, String address) {
    if (isAppInstalled("com.baidu.BaiduMap")) {
      Intent intent = new Intent();
      intent.setData(Uri.parse("baidumap://map/direction?origin=name:我的位置|" +
          "latlng:" + AppConfig.latitude + "," + AppConfig.longitude +
          "&destination=" + latitude + "," + longitude + "&mode=transit&sy=0&index=0&target=1"));
      intent.setPackage("com.baidu.BaiduMap");
      startActivity(intent); // start navigation.
    } else if (isAppInstalled("com.autonavi.minimap")) {
      /**
       * .sourceApplication:appname 第三方调用应用名称
       * .dlat 终点纬度值
       * .dlon 终点经度值
       * .dev 是否偏移(0:lat 和 lon 是已经加密后的,不需要国测加密 1:需要国测加密)
       */
      // t in (0,1,2,3,4) 0:驾车导航;1:公交路线;2:步行路线;3:公交导航;4:骑行路线
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?" +
          "sourceApplication=" +
          "示例应用"
          + "&dlat=" + latitude
          + "&dlon=" + longitude
          + "&dev=0" + "&t=1"));
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      startActivity(intent);
    } else {
      String url = "address=" + (address == null ? "" : Uri.encode(address))
          + "&src=" + "示例应用";
      Uri uri = Uri.parse("http://api.map.baidu.com/geocoder?"
          + url + "&output=html");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    }
  }

  /**
   * This returns true only if the package manager reports a package with the given name.
   */
  private boolean isAppInstalled(String uri) {
    try {
      getPackageManager().getPackageInfo(uri, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  @Override
  protected void onDestroy() {
    // The location client is stopped before mapView is nulled, and MyLocationListener drops any
    // fix that arrives once mapView is null.
    locationClient.stop();
    baiduMap.setMyLocationEnabled(false);
    mapView.onDestroy();
    mapView = null;
    if (poiSearch != null) {
      poiSearch.destroy();
      poiSearch = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The map view needs the activity's resume and pause forwarded to it.
    mapView.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.onPause();
  }

  /**
   * Registered as the map's marker click listener in poiSearchListener, so marker taps arrive in
   * onPoiClick with the index into the current result.
   */
  private class PoiMarkerOverlay extends PoiOverlayManager {

    PoiMarkerOverlay(BaiduMap baiduMap) {
      super(baiduMap);
    }

    @Override
    public boolean onPoiClick(int i) {
      super.onPoiClick(i);
      PoiInfo poiInfo = getPoiResult().getAllPoi().get(i);
      // Returning true marks the marker tap as handled.
      return true;
    }

  }

  /**
   * 定位的监听回调
   */
  private class MyLocationListener extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation locData) {
      // A null fix, or one that arrives after onDestroy has cleared mapView, is ignored.
      if (locData == null || mapView == null) {
        return;
      }
      MyLocationData lData = new MyLocationData.Builder()
          .accuracy(locData.getRadius())
          .direction(locData.getDirection())
          .latitude(locData.getLatitude())
          .longitude(locData.getLongitude()).build();
      baiduMap.setMyLocationData(lData);

      // Writes both the fields and AppConfig, so navigateToPoi's origin and the next screen start
      // from this fix; a latitude of 30.25 is stored as "30.25".
      currentLatitude = locData.getLatitude();
      currentLongitude = locData.getLongitude();
      AppConfig.latitude = locData.getLatitude() + "";
      AppConfig.longitude = locData.getLongitude() + "";
      // Every fix tries a nearby search; the guards in searchNearbyPois decide whether one is
      // actually sent.
      searchNearbyPois();
    }
  }
}
