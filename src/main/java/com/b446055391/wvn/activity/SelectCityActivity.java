/*
 * Lets the user pick a province and city, or a hot city, then stores the choice as JSON in
 * preferences and closes with RESULT_OK. Province, hot city, city and keyword-search lists are
 * fetched through JsonArrayCallback loaders that all call back into this activity, which picks
 * URL, parameters and result handling by request type and index. A saved choice is restored on
 * start. With no saved province, the Baidu location client starts once location permission is
 * granted, and the located province name is looked up to find its id and load its cities. City
 * lists are cached per province id for the activity's lifetime.
 */
package com.b446055391.wvn.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.AreaAdapter;
import com.b446055391.wvn.adapter.TextAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AreaBean;
import com.b446055391.wvn.bean.AreaSaveBean;
import com.bellerio.wvn.config.ApiUrls;
import com.bellerio.wvn.config.AppConfig;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActionbarActivity implements JsonArrayCallback.JsonArrayListener {

    /**
     * Request types that the loaders pass back to getRequestUrl, getRequestParams and
     * onJsonArrayLoaded. The province list uses the literal type 1 instead of a field, so none of
     * these may equal 1.
     */
    private final int cityRequest = 812;
    private final int districtRequest = 813;
    private final int hotCityRequest = 814;
    private final int searchRequest = 815;

    private RecyclerViewWrap cityRecycler;
    private RecyclerViewWrap districtRecycler;
    private RecyclerViewWrap hotCityRecycler;
    private RecyclerViewWrap provinceRecycler;
    private TextView locationText;
    private EditText searchEdit;
    private TextView changeProvinceText;
    private View leftView;
    private View provinceLayout;

    private TextAdapter provinceAdapter;
    private AreaAdapter cityAdapter;
    private AreaAdapter districtAdapter;
    private AreaAdapter hotCityAdapter;

    private SelectListener cityListener;
    private SelectListener districtListener;
    private SelectListener hotCityListener;

    /**
     * Mirrors provinces by position, so the province adapter's click position indexes provinces
     * directly. Both lists are refilled together when the province list loads.
     */
    private List<String> provinceNames = new ArrayList<>();
    private List<AreaBean> provinces = new ArrayList<>();
    private List<AreaBean> hotCities = new ArrayList<>();
    private List<AreaBean> cities = new ArrayList<>();
    private List<AreaBean> districts = new ArrayList<>();

    /**
     * Keyed by province id and filled only from city responses, so a cache hit lets a province
     * click reuse its cities without a request.
     */
    private Map<Integer, List<AreaBean>> cityCache = new HashMap<>();
    private Map<Integer, List<AreaBean>> areaCache = new HashMap<>();

    private JsonArrayCallback provinceLoader;
    private JsonArrayCallback cityLoader;
    private JsonArrayCallback hotCityLoader;
    private JsonArrayCallback searchLoader;

    /**
     * The selection written under Constants.AREA. It is never null once initData has run.
     */
    private AreaSaveBean areaSave;
    /**
     * Sent as the name parameter for level-3 searches; performSearch sets it just before the
     * request.
     */
    private String keyword = "";
    /**
     * Sent as pid with city requests and used as the cache key for their result, so it must be set
     * before loadCities is called.
     */
    private int provinceId = 0;
    private int cityId = 0;
    /**
     * Country-wide entry with long code "0", put at the head of the hot city list on each
     * non-empty hot city load.
     */
    private AreaBean defaultArea = new AreaBean();
    private long lastSearchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initActionbar();
        setTitleText("选择城市");
        // initView must run before initData, because initData writes to locationText and
        // provinceLayout.
        initView();
        initData();
        loadProvinces();
        loadHotCities();
        defaultArea.setLongCode("0");
        defaultArea.setName("全国");

        // Locating is needed only when initData restored no province.
        if (areaSave == null || isEmpty(areaSave.getProvince())) {
            ensureLocationPermission(1);
        }
    }

    private void initData() {
        // An empty default means nothing was saved. A parse failure is logged and leaves areaSave
        // null, and the check below then replaces it with an empty bean so later setters work.
        String areaStr = PrefsHelper.getString(activity, Constants.AREA, "");
        if (!TextUtils.isEmpty(areaStr)) {
            try {
                areaSave = JSON.parseObject(areaStr, AreaSaveBean.class);
                if (!TextUtils.isEmpty(areaSave.getProvince())) {
                    locationText.setText(areaSave.getProvince());
                    cities.clear();
                    districts.clear();
                    provinceId = areaSave.getProvinceId();
                    // The cache is empty in a fresh activity, so this normally falls through to
                    // loadCities with the restored provinceId.
                    if (cityCache.containsKey(provinceId) && !isEmpty(cityCache.get(provinceId))) {
                        cities = cityCache.get(provinceId);
                    } else {
                        loadCities();
                    }
                    // The province picker is hidden because a province is already chosen.
                    provinceLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (areaSave == null) {
            areaSave = new AreaSaveBean();
        }
    }

    private void saveArea() {
        // Writes only when a province or city name is present; an empty selection leaves the
        // earlier stored value in place.
        if (areaSave != null && (!isEmpty(areaSave.getProvince()) || !isEmpty(areaSave.getCity()))) {
            String json = JSON.toJSONString(areaSave);
            PrefsHelper.putString(activity, Constants.AREA, json);
        }
    }

    private void initView() {
        cityRecycler = findView(R.id.city_recyclerview);
        hotCityRecycler = findView(R.id.hotcity_recyclerview);
        districtRecycler = findView(R.id.district_recyclerview);
        provinceRecycler = findView(R.id.provice_recyclerview);
        provinceLayout = findView(R.id.ll_select_province);
        leftView = findView(R.id.view_left);
        locationText = findView(R.id.tv_localtion);
        changeProvinceText = findView(R.id.tv_change_province);
        searchEdit = findView(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    long time = System.currentTimeMillis();
                    // Searches less than 500 ms apart are dropped. After a search at 1000 ms, one
                    // at 1400 ms (gap 400) is ignored and one at 1600 ms runs. Returning false
                    // leaves the key to the editor's default handling.
                    if (time - lastSearchTime > 500) {
                        performSearch();
                    }
                }
                return false;
            }
        });
        hotCityAdapter = new AreaAdapter(activity, hotCities);
        cityAdapter = new AreaAdapter(activity, cities);
        districtAdapter = new AreaAdapter(activity, districts);
        provinceAdapter = new TextAdapter(activity, provinceNames);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        provinceRecycler.setLayoutManager(linearLayoutManager);
        provinceRecycler.setHasFixedSize(true);
        provinceRecycler.setIAdapter(provinceAdapter);

        // Hot cities, cities and districts each use a four-column vertical grid, and each
        // RecyclerView needs its own layout manager instance.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hotCityRecycler.setLayoutManager(mLayoutManager);
        hotCityRecycler.setHasFixedSize(true);
        hotCityRecycler.setIAdapter(hotCityAdapter);

        GridLayoutManager mLayoutManager1 = new GridLayoutManager(activity, 4);
        mLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        cityRecycler.setLayoutManager(mLayoutManager1);
        cityRecycler.setHasFixedSize(true);
        cityRecycler.setIAdapter(cityAdapter);

        GridLayoutManager mLayoutManager2 = new GridLayoutManager(activity, 4);
        mLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        districtRecycler.setLayoutManager(mLayoutManager2);
        districtRecycler.setHasFixedSize(true);
        districtRecycler.setIAdapter(districtAdapter);

        provinceAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... extras) {
                // Ignores clicks on rows past the end of the loaded provinces.
                if (position < provinces.size()) {
                    locationText.setText(provinces.get(position).getName());

                    cities.clear();
                    districts.clear();
                    provinceId = provinces.get(position).getId();
                    // On a cache hit the cached list is used; otherwise a city request goes out
                    // with the new provinceId.
                    if (cityCache.containsKey(provinceId) && !isEmpty(cityCache.get(provinceId))) {
                        cities = cityCache.get(provinceId);
                    } else {
                        provinceId = provinces.get(position).getId();
                        loadCities();
                    }
                    provinceLayout.setVisibility(View.GONE);
                    // Choosing a province clears any earlier city, including a hot city, so the
                    // stored area never pairs the new province with an old city.
                    areaSave.setProvinceId(provinces.get(position).getId());
                    areaSave.setProvinceLongCode(provinces.get(position).getLongCode());
                    areaSave.setProvince(provinces.get(position).getName());
                    areaSave.setProvinceCode(provinces.get(position).getCode());
                    areaSave.setCityId(0);
                    areaSave.setCityLongCode("");
                    areaSave.setCity("");
                    areaSave.setCityCode("");
                }
                cityAdapter.notifyDataSetChanged();

                // When cities are already present, as after a cache hit, the first city is
                // selected at once, which saves and closes the screen. When a load has just
                // started, cities is still empty here and the user picks from the grid once it
                // arrives.
                if (cities.size() > 0) {
                    cityListener.onSelect(0);
                }
            }
        });

        // A hot city blanks the province fields, so the stored area holds the city alone. Choosing
        // the country-wide head entry stores its name and long code "0" as the city.
        hotCityListener = new SelectListener() {
            @Override
            public void onSelect(int position) {
                hotCityAdapter.setIndex(position);
                areaSave.setCityId(hotCities.get(position).getId());
                areaSave.setCityLongCode(hotCities.get(position).getLongCode());
                areaSave.setCity(hotCities.get(position).getName());
                areaSave.setCityCode(hotCities.get(position).getCode());
                areaSave.setProvinceId(0);
                areaSave.setProvinceLongCode("");
                areaSave.setProvince("");
                areaSave.setProvinceCode("");

                finishWithResult();
            }
        };
        hotCityAdapter.setListener(hotCityListener);

        // Keeps the province fields, adds the chosen city, then saves and closes.
        cityListener = new SelectListener() {
            @Override
            public void onSelect(int position) {
                cityAdapter.setIndex(position);
                if (position < cities.size()) {
                    districts.clear();
                    districtAdapter.notifyDataSetChanged();
                }

                areaSave.setCityId(cities.get(position).getId());
                areaSave.setCityLongCode(cities.get(position).getLongCode());
                areaSave.setCity(cities.get(position).getName());
                areaSave.setCityCode(cities.get(position).getCode());

                finishWithResult();
            }
        };
        cityAdapter.setListener(cityListener);

        // Only moves the highlight; no district is stored in areaSave.
        districtListener = new SelectListener() {
            @Override
            public void onSelect(int position) {
                districtAdapter.setIndex(position);
                if (position < districts.size()) {
                }
            }
        };
        districtAdapter.setListener(districtListener);

        // Clicks on these views are handled in onClick below.
        setOnClickListener(locationText);
        setOnClickListener(changeProvinceText);
        setOnClickListener(leftView);
        setOnClickListener(findView(R.id.btn_ok));
        setOnClickListener(findView(R.id.btn_back));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_localtion:
                // Tapping the location text starts locating only while no province has been
                // located yet.
                if (isEmpty(locationProvince)) {
                    ensureLocationPermission(1);
                }
                break;
            case R.id.tv_change_province:
                // Reloads provinces if the list is empty, for example after a failed first load.
                if (isEmpty(provinces)) {
                    loadProvinces();
                }
                provinceLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_ok:
                finishWithResult();
                break;
            // Closes the province picker without changing the selection.
            case R.id.view_left:
                provinceLayout.setVisibility(View.GONE);
                break;
            // Closes without saving and without setting a result.
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * The area is saved before the result is set, so the stored choice is already updated when
     * RESULT_OK is returned.
     */
    private void finishWithResult() {
        saveArea();
        setResult(RESULT_OK);
        finish();
    }

    private void performSearch() {
        // The time is stamped before the request, so the 500 ms throttle counts from the start of
        // this search.
        lastSearchTime = System.currentTimeMillis();
        keyword = searchEdit.getText().toString();
        loading();
        // 2: search cities by keyword
        loadSearchResults(2);
    }

    private StringBuilder locationInfo;
    private LocationClient locationClient;
    private LocationReceiver locationReceiver;
    private final int locationPermissionRequest = 44;
    /**
     * Stays empty until a location fix reports both a province and a city; it is then sent as the
     * name in the level-2 lookup.
     */
    private String locationProvince = "";
    private String locationCity = "";

    /**
     * Only type 1 does anything. On M and later, if requestPermissionsIfNeeded returns true the
     * method stops, and locating resumes from onRequestPermissionsResult. Otherwise, and on older
     * releases where permissions are granted at install, locating starts at once.
     */
    private void ensureLocationPermission(int type) {
        if (type == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String per = Manifest.permission.ACCESS_FINE_LOCATION;
                if (requestPermissionsIfNeeded(new String[]{per}, locationPermissionRequest)) {
                    return;
                }
            }
            startLocating();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. An empty array,
        // as when the request is interrupted, does nothing.
        if (requestCode == locationPermissionRequest) {
            if (isEmpty(grantResults)) {
                return;
            }
            if (grantResults.length > 0) {
                // 如果单个权限的申请结果等于 PackageManager.PERMISSION_GRANTED,说明权限可用
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    logMessage("enableLocation selectcity");
                    startLocating();
                }
            }
        }
    }

    /**
     * The client is configured on every call. A client that is already running is asked for a new
     * fix rather than started again.
     */
    private void startLocating() {
        logMessage("start request location");
        configureLocationClient();
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }
    }

    /**
     * Handling is posted to the UI thread because it updates views and fields that UI code reads.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This text is built only for logging.
                    locationInfo = new StringBuilder();
                    locationInfo.append("纬度:");
                    locationInfo.append(location.getLatitude()).append("\n");
                    locationInfo.append("经度:");
                    locationInfo.append(location.getLongitude()).append("\n");
                    locationInfo.append("国家:");
                    locationInfo.append(location.getCountry()).append("\n");
                    locationInfo.append("省:");
                    locationInfo.append(location.getProvince()).append("\n");
                    locationInfo.append("市:");
                    locationInfo.append(location.getCity()).append("\n");
                    locationInfo.append("区:");
                    locationInfo.append(location.getDistrict()).append("\n");
                    locationInfo.append("乡镇:");
                    locationInfo.append(location.getTown()).append("\n");
                    locationInfo.append("街道:");
                    locationInfo.append(location.getStreet()).append("\n");
                    locationInfo.append("门牌号:");
                    locationInfo.append(location.getStreetNumber()).append("\n");
                    locationInfo.append("定位方式：");
                    // Location types other than GPS and network leave the method label blank.
                    if (location.getLocType() == BDLocation.TypeGpsLocation) {
                        locationInfo.append("GPS");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        locationInfo.append("网络");
                    }

                    logMessage(locationInfo.toString());
                    logMessage(new Gson().toJson(location));
                    // Coordinates go into AppConfig only for fixes that resolved a city.
                    if (!isEmpty(location.getCity())) {
                        AppConfig.latitude = "" + location.getLatitude();
                        AppConfig.longitude = "" + location.getLongitude();
                    }
                    if (!isEmpty(location.getProvince()) && !isEmpty(location.getCity())) {
                        locationProvince = location.getProvince();
                        locationCity = location.getCity();
                        // With a 1000 ms scan span, fixes keep arriving. The text is filled and
                        // the lookup sent only while the text is empty, so a restored or chosen
                        // province is not overwritten and the lookup goes out once.
                        if (isEmpty(locationText.getText())) {
                            locationText.setText(locationProvince);
                            // 1: look up the located province
                            loadSearchResults(1);
                        }
                    }
                }
            });
        }

    }

    private void configureLocationClient() {
        // The client and its listener are created once and reused; the options below are reapplied
        // on every call.
        if (locationClient == null) {
            locationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
            locationReceiver = new LocationReceiver();
            locationClient.registerNotifyLocationListener(locationReceiver);
        }

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("gcj02");//可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息

        locationClient.setLocOption(option);
    }

    /**
     * level is passed as the loader's second argument. getRequestParams and onJsonArrayLoaded
     * branch on index 2 for a keyword search and index 1 for the located province.
     */
    private void loadSearchResults(int level) {
        if (searchLoader == null) {
            searchLoader = new JsonArrayCallback(this, true);
        }
        searchLoader.request(searchRequest, level, true);
    }

    /**
     * The province list uses request type 1 with index 0.
     */
    private void loadProvinces() {
        if (provinceLoader == null) {
            provinceLoader = new JsonArrayCallback(this, true);
        }
        provinceLoader.request(1, 0, true);
    }

    private void loadHotCities() {
        if (hotCityLoader == null) {
            hotCityLoader = new JsonArrayCallback(this, true);
        }
        hotCityLoader.request(hotCityRequest, 0, true);
    }

    /**
     * Uses the current provinceId, so callers set it first.
     */
    private void loadCities() {
        if (cityLoader == null) {
            cityLoader = new JsonArrayCallback(this, true);
        }
        cityLoader.request(cityRequest, 0, true);
    }

    @Override
    public String getRequestUrl(int requestType) {
        // Any type not matched here, including cityRequest and districtRequest, falls through to
        // the area list URL.
        if (requestType == 1) {
            return ApiUrls.dictProvincesUrl;
        }
        if (requestType == hotCityRequest) {
            return ApiUrls.dictLabourHotAreaUrl;
        }
        if (requestType == searchRequest) {
            return ApiUrls.dictAreaListForLevelUrl;
        }
        return ApiUrls.dictAreasUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestType, int index, Bundle extras) {
        Map<String, String> params = new HashMap<>();
        // A keyword search asks for level-3 areas by name, and the located-province lookup asks
        // for level 2; other index values send no parameters. City requests filter by provinceId
        // and district requests by cityId; province and hot city requests send none.
        if (requestType == searchRequest) {
            if (index == 2) {
                params.put("name", keyword + "");
                params.put("level", "3");
            } else if (index == 1) {
                params.put("name", locationProvince + "");
                params.put("level", "2");
            }
        } else if (requestType == cityRequest) {
            params.put("pid", provinceId + "");
        } else if (requestType == districtRequest) {
            params.put("pid", cityId + "");
        }

        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestType, int index, Bundle extras) {
        // No request sends a body.
        return null;
    }

    @Override
    public void onRequestStart(int requestType, int index) {

        // The dialog opened at each request start is dismissed in onRequestEnd, whether the
        // request succeeded or not.
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int requestType, int index, boolean success) {
        dismissLoadingDialog();
    }

    @Override
    public void onJsonArrayLoaded(int requestType, int index, boolean success, String message, JSONArray jsonArray) {
        if (success) {
            if (requestType == 1) {
                List<AreaBean> areas = JsonUtils.parseArray(jsonArray, AreaBean.class);
                // An empty province response shows the empty state and keeps any earlier
                // provinces.
                if (!isEmpty(areas)) {
                    provinces.clear();
                    provinces.addAll(areas);
                    setVisible(loadLayout);
                    provinceNames.clear();
                    for (AreaBean bean : areas) {
                        provinceNames.add(bean.getName());
                    }
                    provinceAdapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
                cityAdapter.notifyDataSetChanged();
            } else if (requestType == hotCityRequest) {
                List<AreaBean> areas = JsonUtils.parseArray(jsonArray, AreaBean.class);
                // The list is replaced only on a non-empty response, so an empty load keeps the
                // previous hot cities.
                if (!isEmpty(areas)) {
                    hotCities.clear();
                    hotCities.add(defaultArea);
                    hotCities.addAll(areas);
                    hotCityAdapter.notifyDataSetChanged();
                }
            } else if (requestType == cityRequest || requestType == searchRequest) {
                // The located-province lookup is accepted only when the first result's name
                // exactly equals the located province. For example, if the located name equals the
                // first result's name and that result has id 5, provinceId becomes 5 and a city
                // request with pid 5 follows, filling the grid without the picker.
                if (requestType == searchRequest && index == 1) {
                    List<AreaBean> areas = JsonUtils.parseArray(jsonArray, AreaBean.class);
                    if (!isEmpty(areas) && locationProvince != null && locationProvince.equals(areas.get(0).getName())) {
                        provinceId = areas.get(0).getId();

                        loadCities();
                    }

                } else {
                    // Keyword results and city results both replace cities. Only city results are
                    // cached, under the provinceId current when the response arrives.
                    List<AreaBean> areas = JsonUtils.parseArray(jsonArray, AreaBean.class);
                    if (!isEmpty(areas)) {
                        cities.clear();
                        cities.addAll(areas);
                        cityAdapter.notifyDataSetChanged();

                        if (requestType == cityRequest) {
                            cityCache.put(provinceId, areas);
                        }
                    }
                }
            }
        } else {
            // On failure the callback's message is shown and the lists are left unchanged.
            showToast(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating location requests started by startLocating.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

}
