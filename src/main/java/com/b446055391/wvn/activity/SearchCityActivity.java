/*
 * Lets the user pick a province, then a city, then a district from three side-by-side lists filled
 * by server requests, and returns the pick to the caller as an AreaSaveBean. Every request goes
 * through a JsonArrayCallback that calls back into this activity for its URL, its parameters and
 * its result. The request code chooses the endpoint, the parameters and which list receives the
 * parsed AreaBean items. A province click clears and reloads the cities, and a city click clears
 * and reloads the districts; each click also updates selectedArea. In agent mode the pick is only
 * shown in a bottom bar and is returned with its id when OK is pressed; otherwise the activity
 * finishes on the last allowed level.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.adapter.TextAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AreaBean;
import com.b446055391.wvn.bean.AreaSaveBean;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for all three loaders, so every response arrives in onJsonArrayLoaded and
 * is routed there by its request code.
 */
public class SearchCityActivity extends BaseActionbarActivity implements JsonArrayCallback.JsonArrayListener {
    private List<AreaBean> list = new ArrayList<>();//省份集合
    private List<AreaBean> cities = new ArrayList<>();//市集合
    private List<AreaBean> districts = new ArrayList<>();//区集合

    /**
     * Each name list is rebuilt from its bean list in the same order, so index i shown by an
     * adapter is the bean at index i above; the click handlers rely on this.
     */
    private List<String> provinceNames = new ArrayList<>();//省份集合
    private List<String> cityNames = new ArrayList<>();//市集合
    private List<String> districtNames = new ArrayList<>();//区集合

    /**
     * Read by getRequestParams as the name parameter, only for search requests.
     */
    private String keyword = "";
    /**
     * provinceId and cityId become the pid parameter of the city and district requests. They must
     * be set before loadCities or loadDistricts is called.
     */
    private int provinceId = 0;
    private int cityId = 0;

    private Map<String, List<AreaBean>> map = new HashMap<>();
    private TextAdapter provinceAdapter;
    private TextAdapter cityAdapter;
    private TextAdapter districtAdapter;

    private EditText searchEditText;
    /**
     * Used to ignore a keyboard search action that comes within 500 ms of the previous search.
     */
    private long lastSearchTime = 0;

    private String title = "选择城市";
    private TextView titleView4;
    private View searchBar;


    private RecyclerViewWrap selectedRecycler;
    private Button okButton;

    private TextView areaTextView;
    private String provinceName;
    private String cityName;
    private String districtName;

    private RecyclerViewWrap cityRecycler;
    private RecyclerViewWrap districtRecycler;

    /**
     * Provinces use the literal request code 1 in loadProvinces; these codes tell the other
     * requests apart.
     */
    private final int cityRequestCode=812;
    private final int districtRequestCode=813;
    private final int searchRequestCode=814;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before initData, and initData can look up tv_area. Loading with type 2
        // shows progress as the list's refresh spinner instead of a dialog. The title extra
        // replaces the default only when it is non-empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        initActionbar();
        initView();
        initData();
        loadProvinces(2);
        if (!isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        titleView4.setText(title);
    }

    private void initView() {
        initLoadViews();
        showLoading();
        searchEditText = findView(R.id.et_search);
        titleView4 = findView(R.id.actionbar_title);
        searchBar = findView(R.id.rl_actionbar_search);
        findView(R.id.ll_bottom).setVisibility(View.GONE);


        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search made less than 500 ms after lastSearchTime is dropped. Returning false
                // leaves the editor's own handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && System.currentTimeMillis() - lastSearchTime > 500) {
                    doSearch();
                }
                return false;
            }
        });
        selectedRecycler = findView(R.id.recyclerview_selected);
        okButton = findView(R.id.btn_ok);
        setOnClickListener(okButton);


        recyclerView = findView(R.id.recyclerview);
        cityRecycler = findView(R.id.recyclerview_center);
        districtRecycler = findView(R.id.recyclerview_right);

        // provinceAdapter shows provinceNames, not this bean list; both are filled together in
        // onJsonArrayLoaded.
        list = new ArrayList<>();
        provinceAdapter = new TextAdapter(activity, provinceNames);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(provinceAdapter);
        // Only the province list keeps refresh enabled, which is how onRefresh reloads it; the
        // city and district lists disable both refresh and load-more.
        recyclerView.setLoadMoreEnabled(false);


// 给viewWrap设置刷新和加载更多的回调
        initRecyclerView(recyclerView);
        provinceAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... type) {
                //判断缓存中是否有这个省的市集合数据，没有才加载

                provinceId = list.get(position).getId();
                // Both lower lists are cleared right away so entries from the previous province do
                // not show while the request is pending; index -1 removes the highlight.
                cityNames.clear();
                cities.clear();
                if (map.containsKey(provinceId) && !isEmpty(map.get(provinceId))) {
                    cities.addAll(map.get(provinceId));
                    cityNames.addAll(toNames(cities));
                } else {
                    // Load type 1 makes onRequestStart show a loading dialog.
                    loadCities(1);
                }
                cityAdapter.setIndex(-1);
                cityAdapter.notifyDataSetChanged();


                districts.clear();
                districtNames.clear();
                districtAdapter.setIndex(-1);
                districtAdapter.notifyDataSetChanged();

                // Choosing a province drops any city and district chosen before.
                selectedArea.setProvinceBean(list.get(position));
                selectedArea.setCityBean(null);
                selectedArea.setAreaBean(null);
                provinceAdapter.setIndex(position);


                // In agent mode selectedId follows the deepest level clicked, so OK can return a
                // province on its own.
                if (agentMode) {
                    provinceName = list.get(position).getName();
                    selectedId = list.get(position).getId();
                    areaTextView.setText(list.get(position).getName());
                }
            }
        });

        cityAdapter = new TextAdapter(activity, cityNames);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        cityRecycler.setLayoutManager(layoutManager1);
        cityRecycler.setHasFixedSize(true);
        cityRecycler.setIAdapter(cityAdapter);
        cityRecycler.setRefreshEnabled(false);
        cityRecycler.setLoadMoreEnabled(false);
        cityAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... type) {
                // Skips a click whose position is no longer in cities, for example right after the
                // list was cleared.
                if (cities.size() > position) {
                    selectedArea.setCityBean(cities.get(position));
                    selectedArea.setAreaBean(null);
                    // With selectLevel 2 the city is the last level: the selection goes back in
                    // the launching intent under "ety" and the activity closes.
                    if (selectLevel == 2) {
                        view.setSelected(true);
                        Intent data = getIntent();
                        data.putExtra("ety",selectedArea);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // Set before loadDistricts, because getRequestParams reads it as pid.
                        cityId = cities.get(position).getId();
                        //判断缓存中是否有这个市的区集合数据，没有才加载

                        districtNames.clear();
                        districts.clear();
                        if (map.containsKey(cityId) && !isEmpty(map.get(cityId))) {
                            districts.addAll(map.get(cityId));
                            districtNames.addAll(toNames(districts));
                        } else {
                            loadDistricts(1);
                        }
                        districtAdapter.setIndex(-1);
                        districtAdapter.notifyDataSetChanged();

                        cityAdapter.setIndex(position);
                        if (agentMode) {
                            cityName = cities.get(position).getName();
                            selectedId = cities.get(position).getId();
                            // provinceName was stored by the province click, so the bar shows
                            // province and city names joined.
                            areaTextView.setText(provinceName + cityName);
                        }
                    }
                }
            }
        });


        districtAdapter = new TextAdapter(activity, districtNames);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(activity);
        districtRecycler.setLayoutManager(layoutManager2);
        districtRecycler.setHasFixedSize(true);
        districtRecycler.setIAdapter(districtAdapter);
        districtRecycler.setRefreshEnabled(false);
        districtRecycler.setLoadMoreEnabled(false);
        districtAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... type) {
                if (districts.size() > position) {
                    selectedArea.setAreaBean(districts.get(position));
                    // In agent mode a district click does not close the screen; the user confirms
                    // with OK.
                    if (agentMode) {
                        districtName = districts.get(position).getName();
                        selectedId = districts.get(position).getId();
                        areaTextView.setText(provinceName + cityName + districtName);
                    } else {
                        view.setSelected(true);
                        Intent data = getIntent();
                        data.putExtra("ety",selectedArea);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                }
            }
        });
        //设置已选择的RecyclerView
        if (selectedRecycler != null) {
            // The selected-items list is laid out as a three-column grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
            selectedRecycler.setLayoutManager(gridLayoutManager);
            selectedRecycler.setHasFixedSize(true);
        }


        // Tapping the search bar also runs doSearch through onClick.
        setOnClickListener(searchBar);
    }

    //ls转name
    private Collection<? extends String> toNames(List<AreaBean> listBean) {
        List<String> strings = new ArrayList<>();
        for (AreaBean ety : listBean) {
            strings.add(ety.getName());
        }
        return strings;
    }

    /**
     * Taken from the selectLevel extra, default 3; the value 2 makes a city click finish the
     * activity.
     */
    private int selectLevel = 3;//可选择的层级数
    private AreaSaveBean selectedArea = new AreaSaveBean();

    private void initData() {
        selectLevel = getIntent().getIntExtra("selectLevel", 3);
        key = getIntent().getStringExtra("key");
        // The key "代理" turns on agent mode, finds the area text view and shows the bottom bar that
        // initView hid.
        if ("代理".equals(key)) {
            agentMode = true;
            areaTextView = findView(R.id.tv_area);
            findView(R.id.ll_bottom).setVisibility(View.VISIBLE);
        }
        onDataInit();
    }

    private void onDataInit() {

    }

    private String key = "";
    private boolean agentMode = false;
    private int selectedId = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search:
                doSearch();
                break;
            case R.id.btn_ok:
                // selectedId starts at 0 and only item clicks set it, so a value above 0 means
                // something was picked.
                if (selectedId > 0) {
                    Intent data = getIntent();
                    data.putExtra("areaId", selectedId);
                    data.putExtra("ety", selectedArea);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showToast("请选择区域");
                }
                break;
            // Retry from the load tip reloads provinces with the dialog-style load type.
            case R.id.img_load_tip:
                showLoading();
                loadProvinces(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void doSearch() {
        // The timestamp is set first so the 500 ms check counts from this search. The province
        // loader is reused with the search code, and onJsonArrayLoaded puts the results into the
        // district list.
        lastSearchTime = System.currentTimeMillis();
        keyword = searchEditText.getText().toString();
        if (provinceLoader == null) provinceLoader = new JsonArrayCallback(this, true);
        provinceLoader.request(searchRequestCode, 1, true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets paging, then reloads provinces with the spinner load type.
        pageIndex = 1;
        loadProvinces(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }


    private JsonArrayCallback provinceLoader;
    private JsonArrayCallback cityLoader;
    private JsonArrayCallback districtLoader;

    /**
     * 读取省份
     */
    private void loadProvinces(int loadType) {
        // Each loader is created on first use and then reused for later requests.
        if (provinceLoader == null) provinceLoader = new JsonArrayCallback(this, true);
        provinceLoader.request(1, loadType, true);
    }

    private void loadDistricts(int loadType) {
        if (districtLoader == null) districtLoader = new JsonArrayCallback(this, true);
        districtLoader.request(districtRequestCode, loadType, true);
    }

    private void loadCities(int loadType) {
        if (cityLoader == null) cityLoader = new JsonArrayCallback(this, true);
        cityLoader.request(cityRequestCode, loadType, true);
    }

    @Override
    public String getRequestUrl(int requestCode) {
        // Code 1 goes to the provinces URL and the search code to the level-list URL. City and
        // district requests share the areas URL and differ only in pid.
        return requestCode == 1 ? ApiUrls.dictProvincesUrl : requestCode == searchRequestCode ? ApiUrls.dictAreaListForLevelUrl : ApiUrls.dictAreasUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle tag) {
        // A province request sends no parameters.
        Map<String, String> parameters = new HashMap<>();
        if (requestCode == cityRequestCode) {
            parameters.put("pid", "" + provinceId);
        } else if (requestCode == districtRequestCode) {
            parameters.put("pid", "" + cityId);
        }else if (requestCode == searchRequestCode) {
            parameters.put("name", "" + keyword);
            // A search always sends level 3 along with the typed name.
            parameters.put("level", "3");
        }
        return parameters;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle tag) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
        // Type 2 drives the list's refresh spinner. Other types show a dialog, unless the
        // full-screen load layout is already visible.
        if (loadType == 2) {
            recyclerView.setRefreshing(true);
        } else {
            if (loadLayout.getVisibility() != View.VISIBLE) showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean isSuccess) {
        // Matches onRequestStart, so the spinner or the dialog started for this load type is the
        // one that ends.
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onJsonArrayLoaded(int requestCode, int loadType, boolean isSuccess, String errorMessage, JSONArray jarray) {
        if (isSuccess) {
            List<AreaBean> oldData = JsonUtils.parseArray(jarray, AreaBean.class);
            // An empty result shows the empty state for any request code and leaves the current
            // lists as they were.
            if (!isEmpty(oldData)) {
                if (requestCode == 1) {
                    list.clear();
                    list.addAll(oldData);
                    provinceNames.clear();
                    provinceNames.addAll(toNames(list));
                    provinceAdapter.notifyDataSetChanged();
                } else if (requestCode == cityRequestCode) {
                    cities.clear();
                    cities.addAll(oldData);
                    cityNames.clear();
                    cityNames.addAll(toNames(cities));
                    cityAdapter.notifyDataSetChanged();
                } else if (requestCode == districtRequestCode || requestCode == searchRequestCode) {
                    districts.clear();
                    districts.addAll(oldData);
                    districtNames.clear();
                    districtNames.addAll(toNames(districts));
                    districtAdapter.notifyDataSetChanged();
                }
                setVisible(loadLayout);
            } else {
                showEmpty();
            }
        } else {
            // On failure only the error message is shown, and no list changes.
            showToast(errorMessage);
        }
    }
}
