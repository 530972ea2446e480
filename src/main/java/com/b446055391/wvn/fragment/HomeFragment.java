/*
 * Home screen fragment that shows a banner of ads, a five-column category grid, a four-tab filter
 * bar with a popup of choices, and a paged job list that supports pull-to-refresh and load-more.
 * Loads with loadtype 4 go through JsonObjectCallback; their JSON is cached in preferences under
 * "home_baseinfo", and setData then parses it into ads, the service phone and the filter options.
 * Loads with loadtype 1 go through JobListRequest; the request body comes from getRequestBody,
 * which reads the shared filter lists, city_id and currentPage. The popup and the city picker edit
 * that shared state and reload from page 1. The fragment registers with EventBus when its view is
 * first built and unregisters in onDestroy; a "finish" string event ends the refresh animation.
 */
package com.b446055391.wvn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.JobDetailActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.ResumeActivity;
import com.b446055391.wvn.activity.SelectCityActivity;
import com.b446055391.wvn.adapter.HomeItemAdapter;
import com.b446055391.wvn.adapter.JobItemAdapter;
import com.b446055391.wvn.adapter.KeywordsAdapter;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.AdCommonBean;
import com.b446055391.wvn.bean.AreaSaveBean;
import com.b446055391.wvn.bean.CategoryBean;
import com.b446055391.wvn.bean.FilterBean;
import com.b446055391.wvn.bean.FilterReturnBean;
import com.b446055391.wvn.bean.IndexBean;
import com.b446055391.wvn.bean.JobItemBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.request.JobListRequest;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.view.banner.BannerViewPager;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.cpoopc.scrollablelayoutlib.ScrollableLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener, JobListRequest.JobListCallback, ScrollableLayout.OnScrollListener, PtrHandler {
    /**
     * Static, so other screens can read the category last tapped in the grid; onItemClick writes
     * it and clears selectedCategoryName.
     */
    public static int selectedCategoryId = 0;
    public static String selectedCategoryName = "";
    public static String get_tc_id = "";

    private RecyclerViewWrap headRecyclerView;// 头部的分类
    private RelativeLayout actionbarBackLayout;//后退按钮等
    private TextView locationText;// 定位文字

    private JsonObjectCallback advPresenter;
    private List<CategoryBean> categoryList;
    private HomeItemAdapter headAdapter;
    private IndexBean positionBean;
    private ArrayList<String> bannerTitles;
    /**
     * Vertical offset reported by ScrollableLayout.onScroll; pull-to-refresh is allowed only while
     * it is 0.
     */
    private int scrollOffset;
    private PtrFrameLayout refreshLayout;
    private BannerViewPager bannerPager;
    private ImageView callButton;
    private List<AdCommonBean> advItems = new ArrayList<>();
    private String customServicePhone;//客服电话
    /*
     * 以下为筛选相关
     */
    private final int tabCount = 4;
    private View filterBar;
    private TextView filterTextView0;
    private TextView filterTextView1;
    private TextView filterTextView2;
    private TextView filterTextView3;
    private TextView[] filterTextViews = new TextView[tabCount];
    private ImageView filterArrow0;
    private ImageView filterArrow1;
    private ImageView filterArrow2;
    private ImageView filterArrow3;
    private ImageView[] filterArrows = new ImageView[tabCount];
    private PopupWindow filterPopup;
    protected RecyclerViewWrap popupRecyclerView;
    private GridLayoutManager popupLayoutManager;
    private final int spanCount = 4;
    private final int itemSpacing = 0;
    private List<String> keywordTexts;
    private KeywordsAdapter keywordsAdapter;
    private View confirmButton;
    private JobListRequest jobListPresenter;
    private String regionName = "全国";
    private String regionCode = "0";
    /**
     * Filter options parsed from the cached home info; when it is null the popup lists are empty
     * and filter picks are not turned into ids.
     */
    private FilterReturnBean filterReturn;
    /**
     * Job rows shown by jobAdapter; replaced on a first-page or refresh load and appended to on a
     * load-more (requestedType 3).
     */
    private List<JobItemBean> list = new ArrayList<>();
    private JobItemAdapter jobAdapter;
    private PtrClassicFrameLayout ptrClassicFrame;
    private String keyword = "";//搜索关键字
    private String city_id = "0";
    private ScrollableLayout scrollableLayout;
    private int section = 0;//默认分区
    /**
     * The four lists below are sent as JSON arrays in the job query; getRequestBody puts "0" into
     * any list that is empty, so each one always carries at least one entry.
     */
    private List<String> county_id = new ArrayList<>();//地区
    private List<String> flag_id = new ArrayList<>();//标签
    private List<String> gender = new ArrayList<>();//性别
    private List<String> sort = new ArrayList<>();//排序
    /**
     * Last city chosen in SelectCityActivity, read back from preferences in onActivityResult.
     */
    private AreaSaveBean currentArea = new AreaSaveBean();
    private final int areaRequestCode = 99;
    /**
     * Starts at construction time, so postLoadClassEvent posts nothing during the fragment's first
     * second.
     */
    private long lastPostTime = System.currentTimeMillis();

    /*------以下弹窗筛选相关------*/
    private int selectedFilterIndex = 0;
    private List<FilterBean> filterItems;
    /**
     * Positions within the tag list, not tag ids; position 0 is the item that stands alone, and
     * the bt_ok case maps the other positions to ids.
     */
    private List<Integer> selectedFlagIds = new ArrayList<>();
    /*------筛选相关---end---*/

    @Override
    public void onLazyLoad() {
        // Both loads start on first visibility: home info (ads, phone, filters) and page one of
        // jobs, with requestedType 2 so a running refresh is completed.
        loadHomeInfo(4);
        loadJobList(1, 2);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rootView guard means EventBus registration and the view setup run only once, even if
        // the fragment's view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            // Registration is paired with the unregister in onDestroy; the update subscriber
            // relies on it.
            EventBus.getDefault().register(this);//初始化Eventbus
            initData();
            initView();
            setData();
            // Order matters: initData builds categoryList before initView hands it to headAdapter,
            // initView finds locationText before setData writes it, and resetBanner needs both
            // bannerPager and headAdapter.
            resetBanner(); // the cached ads
        }
        return rootView;
    }


    /**
     * Parses the cached home info, so a cached copy from a previous launch fills the screen before
     * the network answers; any parse failure is printed and leaves whatever was parsed before it
     * in place.
     */
    private void setData() {
        String json = PrefsHelper.getString(activity, "home_baseinfo", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                //Banner 头部的广告图片
                if (jsonObject.getJSONObject("adv") != null) {
                    JSONObject advObj = jsonObject.getJSONObject("adv");
                    // Each key of "adv" whose value is a non-empty array replaces advItems as a
                    // whole, so only the ads of one such array remain and no merge takes place.
                    Iterator keys = advObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        if (!advObj.isNull(key) && advObj.get(key) instanceof JSONArray) {
                            List<AdCommonBean> list = JsonUtils.parseList(advObj, AdCommonBean.class, key);
                            if (!isEmpty(list)) {
                                advItems.clear();
                                advItems.addAll(list);
                            }
                        }

                    }
                }
                //获取客服电话
                if (jsonObject.get("custom_service") != null) {
                    customServicePhone = jsonObject.get("custom_service").toString();
                }
                //筛选对象
                filterReturn = JsonUtils.parseObject(jsonObject, FilterReturnBean.class, "filter");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even with no cache, so the label shows regionName, which starts as the nationwide
        // default.
        locationText.setText(regionName);
    }

    private void initData() {
        positionBean = new IndexBean();
        categoryList = new ArrayList<>();
    }

    private void initView() {
        initLoadViews();
        showLoadingState();
        //头部范围
        actionbarBackLayout = findView(R.id.actionbar_back_rl);
        headRecyclerView = findView(R.id.head_recyclerview);
        locationText = findView(R.id.tv_action_localtion);
        callButton = findView(R.id.actionbar_call);
        // categoryList is created empty in initData; the adapter keeps that same list, which is
        // why resetBanner and onJobListLoaded only need to notify it.
        headAdapter = new HomeItemAdapter(activity, categoryList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 5);//classfication
        headRecyclerView.setLayoutManager(gridLayoutManager);
        headRecyclerView.setHasFixedSize(true);
        headRecyclerView.setIAdapter(headAdapter);
        headAdapter.setItemClickListener(this);

        setOnClickListener(callButton);
        setOnClickListener(actionbarBackLayout);

        // Banner
        bannerTitles = new ArrayList<String>();
        bannerPager = findView(R.id.banner_viewpager);
        bannerPager.setBannerStyle(BannerViewPager.STYLE_DOTS);
        bannerPager.setOnBannerImageListener(new BannerViewPager.OnBannerImageListener() {
            @Override
            public void displayImage(ImageView imageView, Object ob) {
                loadImage(imageView, ob.toString());
            }
        });
        bannerPager.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
            @Override
            public void onBannerClick(View view, int position) {
                int pos = position - 1;
            }
        });

        resetBanner();

        //可以使上下滑动滑动以及使头部悬浮在顶部的需要设置为ScrollableLayout。
        scrollableLayout = findView(R.id.scrollableLayout);
        scrollableLayout.setOnScrollListener(this);

        //筛选相关
        filterBar = findView(R.id.ll_filter);
        filterTextView0 = findView(R.id.tv_filter_0);
        filterTextView1 = findView(R.id.tv_filter_1);
        filterTextView2 = findView(R.id.tv_filter_2);
        filterTextView3 = findView(R.id.tv_filter_3);
        // The arrays are rebuilt here so the tab index used by the popup (0 to 3) selects the
        // matching label and arrow.
        filterTextViews = new TextView[]{filterTextView0, filterTextView1, filterTextView2, filterTextView3};
        filterArrow0 = findView(R.id.img_filter_0);
        filterArrow1 = findView(R.id.img_filter_1);
        filterArrow2 = findView(R.id.img_filter_2);
        filterArrow3 = findView(R.id.img_filter_3);
        filterArrows = new ImageView[]{filterArrow0, filterArrow1, filterArrow2, filterArrow3};//下拉图标

        setOnClickListener(findView(R.id.rl_filter_0));
        setOnClickListener(findView(R.id.rl_filter_1));
        setOnClickListener(findView(R.id.rl_filter_2));
        setOnClickListener(findView(R.id.rl_filter_3));
        setOnClickListener(findView(R.id.actionbar_localtion));

        recyclerView = findView(R.id.recyclerview);
        jobAdapter = new JobItemAdapter(activity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(jobAdapter);
        // Row taps pass the job's id to JobDetailActivity; position indexes the same list the
        // adapter draws.
        jobAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... type) {
                openActivity(JobDetailActivity.class, "id", list.get(position).getId());
            }
        });

        //点击投递的回调
        jobAdapter.setListener(new ResultCallback() {
            @Override
            public void onResult(int position) {
                // The apply callback opens ResumeActivity with the id of the job at that row.
                openActivity(ResumeActivity.class, "id", list.get(position).getId());
            }

            @Override
            public void onResultCancel(int position) {
            }
        });
        // This handler supplies checkCanDoRefresh and onRefreshBegin.
        ptrClassicFrame = findView(R.id.rotate_header_web_view_frame);
        ptrClassicFrame.setPtrHandler(this);
    }

    //基类加载的数据
    private void loadHomeInfo(int loadtype) {
        // The presenter is created on first use and reused, so refreshes share one instance.
        if (advPresenter == null) {
            advPresenter = new JsonObjectCallback(this, true);
        }
        advPresenter.request(loadtype, 0);//加载广告
    }

    //数据表
    private void loadJobList(int loadtype, int requestedType) {
        // Created lazily like advPresenter; requestedType says which path reaches onJobListLoaded:
        // 1 retry or city change, 2 first load, refresh or filter, 3 load more.
        if (jobListPresenter == null) {
            jobListPresenter = new JobListRequest(this, true);
        }
        jobListPresenter.request(loadtype, requestedType);//数据加载
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                openActivity(MainActivity.class, "tab", 1);
                break;
            case R.id.actionbar_localtion:
                Intent intent = new Intent();
                intent.setClass(activity, SelectCityActivity.class);
                startActivityForResult(intent, areaRequestCode);
                break;
            case R.id.actionbar_call:
                CommonUtils.callPhone(activity, customServicePhone);
                break;
            case R.id.rl_filter_0:
                selectedFilterIndex = 0;
                showFilterPopup(v.getId());
                break;
            case R.id.rl_filter_1:
                selectedFilterIndex = 1;
                showFilterPopup(v.getId());
                break;
            case R.id.rl_filter_2:
                selectedFilterIndex = 2;
                showFilterPopup(v.getId());
                break;
            case R.id.rl_filter_3:
                selectedFilterIndex = 3;
                showFilterPopup(v.getId());
                break;
            case R.id.img_load_tip:
                showLoadingState();
                // Tapping the load tip retries page one of the job list.
                loadJobList(1, 1);
                break;
            case R.id.bt_ok:
                if (filterPopup != null) {
                    filterPopup.dismiss();
                    // Confirming the tag popup restarts paging at page 1 before the reload below.
                    currentPage = 1;
                    // Tags are tab 1, so its arrow is reset here; the dismiss listener resets the
                    // arrow of the tab stored in selectedFilterIndex.
                    filterArrow1.setImageResource(R.drawable.icon_down);

                    flag_id.clear();
                    // Tag positions in the popup list are mapped to their FilterBean ids, which are
                    // sent as flag_id.
                    if (filterReturn != null) {
                        for (int flag : selectedFlagIds) {
                            flag_id.add(filterReturn.getTag().get(flag).getId() + "");
                        }
                    }
                    loadJobList(1, 2);
                }
                break;
        }
    }

    //重置数据
    private void resetBanner() {
        // Titles are rebuilt on each call, but only the image list is given to the banner; when
        // advItems is empty the banner keeps its previous images.
        bannerTitles.clear();
        if (!isEmpty(advItems)) {
            List<String> images = new ArrayList<>();
            for (AdCommonBean ad : advItems) {
                images.add(ad.getContent());
                bannerTitles.add(ad.getName());
            }
            bannerPager.setImages(images);
        }
        headAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result is read from preferences under Constants.AREA, not from the returned
        // Intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case areaRequestCode:
                    String areaResult = PrefsHelper.getString(activity, Constants.AREA, "");
                    if (!TextUtils.isEmpty(areaResult)) {
                        try {
                            currentArea = JSON.parseObject(areaResult, AreaSaveBean.class);
                            // Jobs reload only when the city id changes: with city_id "0",
                            // choosing city 12 sets it to "12" and reloads page 1, while choosing
                            // 12 again does nothing.
                            if (!city_id.equals(String.valueOf(currentArea.getCityId()))) {
                                city_id = String.valueOf(currentArea.getCityId());
                                regionName = currentArea.getCity();
                                locationText.setText(regionName);
                                currentPage = 1;
                                showLoadingState();
                                loadJobList(1, 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Keeps currentArea non-null for the later getCityId call, even when the stored
                    // area is empty or cannot be parsed.
                    if (currentArea == null) {
                        currentArea = new AreaSaveBean();
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        logWithTag("c------onLoadMore---" + scrollOffset);
        // hasMore is set true by onJobListLoaded after a batch shorter than 20, so a further page
        // is requested only after a full batch.
        if (!hasMore) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            // requestedType 3 makes onJobListLoaded append to the list instead of replacing it.
            loadJobList(1, 3);
        }
        super.onLoadMore();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        logWithTag("c---------" + scrollOffset);
        // Refresh begins only when the scrollable header is fully at the top, using the offset
        // stored by onScroll.
        return scrollOffset == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The frame is kept so refreshComplete can be called later from onJobListLoaded or from
        // the "finish" event.
        refreshLayout = frame;
        currentPage = 1;
        loadHomeInfo(4);
        loadJobList(1, 2);
    }

    @Override
    public void onScroll(int currentY, int maxY) {
        scrollOffset = currentY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String returnStr) {
        logWithTag(returnStr, "HomeFragment");
        // Other components post the string "finish" on EventBus to stop the refresh animation;
        // other strings are only logged.
        if (returnStr.equals("finish")) {
            if (!isEmpty(refreshLayout)) {
                refreshLayout.refreshComplete();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getRequestUrl(int loadtype) {
        // loadtype 4 is the home-info load and every other loadtype is the job list.
        if (loadtype == 4) {
            return ApiUrls.ssoWorkersInfoUrl;
        } else {
            return ApiUrls.webJobUrl;
        }
    }

    @Override
    public Map<String, String> getRequestParams(int loadtype, int type, Bundle bundle) {
        Map<String, String> map = new HashMap<String, String>();
        // The job list sends its page as a query parameter as well as in the body; other loads
        // send the ad positions and the region name and code.
        if (loadtype == 1) {//初始化的数据
            map.put("page", "{\"loaded_count\":" + currentPage + ",\"size\": 20}");
        } else {
            map.put("adv_position_name", "[3,4,5]");
            map.put("RegionName", regionName);
            map.put("RegionCode", regionCode);
        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int loadtype, int type, Bundle bundle) {
        // A body is built only for the job list; other loadtypes get null.
        if (loadtype == 1) {//初始化的数据
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject pageObj = new JSONObject();
                pageObj.put("loaded_count", currentPage);//当前页
                pageObj.put("size", 20);
                jsonObject.putOpt("page", pageObj);

                // These fills change the fields themselves, so a "0" placed here stays in the list
                // until a filter choice clears it.
                if (county_id.isEmpty()) {
                    county_id.add("0");
                }
                if (flag_id.isEmpty()) {
                    flag_id.add("0");
                }
                if (gender.isEmpty()) {
                    gender.add("0");
                }
                if (sort.isEmpty()) {
                    sort.add("0");
                }
                JSONObject queryObj = new JSONObject();
                queryObj.putOpt("city_id", city_id);
                queryObj.putOpt("county_id", new JSONArray(county_id));//地区
                queryObj.putOpt("gender", new JSONArray(gender));
                queryObj.putOpt("flag_id", new JSONArray(flag_id));//标签
                queryObj.putOpt("sort", new JSONArray(sort));

                queryObj.putOpt("section", section);

                queryObj.putOpt("keyword", keyword);

                jsonObject.putOpt("query", queryObj);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Also reached when building the JSON throws.
        return null;
    }

    @Override
    public void onRequestStart(int loadtype, int requestedType) {

    }

    @Override
    public void onRequestEnd(int loadtype, int requestedType, boolean hasError) {

    }

    @Override
    public void onError(int loadtype, int requestedType, String error) {
        logWithTag("eeeeeeeeeeeeeeerrror");
        dismissDialog();
    }

    @Override
    public void onJsonObjectLoaded(int loadtype, int requestedType, boolean success, String tip, JSONObject jsonObject) {
        // The response is written to the cache first and then parsed back by setData, so fresh and
        // cached data take the same parse path.
        PrefsHelper.putString(activity, "home_baseinfo", jsonObject.toString());
        setData();
        resetBanner();
    }

    @Override
    public void onJobListLoaded(int loadtype, int requestedType, boolean success, String tip, List<JobItemBean> jobItemBean, int total) {
        // Only type 2 loads, from first load, refresh or filter, close the refresh header.
        if (requestedType == 2) {
            if (!isEmpty(refreshLayout)) {
                refreshLayout.refreshComplete();
            }
        }
        if (success) {
            if (success && jobItemBean.size() > 0) {
                // Only a load-more (type 3) appends; other types replace the rows.
                if (requestedType != 3) {
                    list.clear();
                }

                list.addAll(jobItemBean);
                // With a page size of 20, a batch of 7 marks the end and shows the no-more footer;
                // a batch of 20 advances currentPage, for example from 1 to 2, for the next
                // load-more.
                if (jobItemBean.size() < 20) {
                    hasMore = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                } else {
                    hasMore = false;
                    currentPage++;
                }
                setViewVisible(loadLayout);
            } else {
                // An empty result on the first page clears the list and shows the retry tip; on a
                // later page it only shows the no-more footer.
                if (currentPage == 1) {
                    list.clear();
                    showRetryTip();
                } else {
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
            }
            jobAdapter.notifyDataSetChanged();
            setViewVisible(loadLayout);

            headAdapter.notifyDataSetChanged();
            postLoadClassEvent();//只在加载数据后发一次就行
        } else {
            showRetryTip();
        }

    }

    private void postLoadClassEvent() {//发送加载分类事件
        // Posts at most once per second: a second successful load 400 ms after the last post sends
        // nothing.
        if (System.currentTimeMillis() - lastPostTime > 1000) {
            EventBus.getDefault().post("loadClassFragment");
            lastPostTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onItemClick(View view, int position, int... type) {
        // The category id is stored in the static field and also posted on EventBus in an
        // IndexBean, after MainActivity is opened on tab 1.
        selectedCategoryId = categoryList.get(position).getId();
        selectedCategoryName = "";
        openActivity(MainActivity.class, "tab", 1);
        positionBean.setPosition(categoryList.get(position).getId());
        EventBus.getDefault().post(positionBean);

    }

    //-----------------以下筛选相关----------------
    private void showFilterPopup(int resId) {
        // The popup and its views are built once and reused; only the list contents are rebuilt on
        // each open.
        if (isEmpty(filterPopup)) {
            View distancePopView = inflateView(R.layout.subscribe_area_select);
            popupRecyclerView = findView(R.id.recyclerview_pop, new View[]{distancePopView});
            confirmButton = findView(R.id.bt_ok, new View[]{distancePopView});
            setOnClickListener(confirmButton);
            // The trailing true makes the popup focusable; the background drawable set below is
            // what lets a touch outside dismiss it.
            filterPopup = new PopupWindow(distancePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setTouchable(true);
            filterPopup.setOutsideTouchable(false);
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
        }
        // The list is filled for the tab chosen in onClick before the popup is shown.
        setupFilterPopup(selectedFilterIndex);
        //弹窗消失监听
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reads selectedFilterIndex when the popup is dismissed, so it resets the arrow of
                // the tab that was opened last.
                filterArrows[selectedFilterIndex].setImageResource(R.drawable.icon_down);
            }
        });
        // The open tab shows an up arrow until dismissal.
        filterArrows[selectedFilterIndex].setImageResource(R.drawable.icon_up1);
        //版本适配--二级弹窗
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below Android N the popup drops down from the filter bar; on N and later it is
            // placed at the screen y just under the bar's bottom edge.
            filterPopup.showAsDropDown(filterBar, 0, 0);
        } else {
            int[] loc = new int[2];
            filterBar.getLocationOnScreen(loc);
            int leftX = loc[0];
            int topY = loc[1];
            filterPopup.showAtLocation(filterBar, Gravity.NO_GRAVITY, 0, topY + filterBar.getHeight());
        }
    }

    /**
     * Fills the popup for one tab: 0 area, 1 tags, 2 gender, 3 sort. Tags allow several picks and
     * a confirm button; the other tabs apply one pick at once.
     */
    private void setupFilterPopup(int filterIndex) {
        keywordTexts = new ArrayList<>();
        filterItems = new ArrayList<>();
        //设置弹窗内数据项
        if (filterReturn != null) {
            // Each tab's texts come from the matching list in filterReturn, so a list position
            // maps straight to that list's FilterBean.
            switch (filterIndex) {
                case 0:
                    filterItems.addAll(filterReturn.getArea());
                    break;
                case 1:
                    filterItems.addAll(filterReturn.getTag());
                    break;
                case 2:
                    filterItems.addAll(filterReturn.getSex());
                    break;
                case 3:
                    filterItems.addAll(filterReturn.getSort());
                    break;
            }
        }
        if (!isEmpty(filterItems)) {
            for (FilterBean item : filterItems) {
                keywordTexts.add(item.getText());
            }
        }
        setupPopupLayout();
        keywordsAdapter = new KeywordsAdapter(activity, keywordTexts);
        if (filterIndex == 1) {//标签
            keywordsAdapter.setSingleSelect(false);
            // With no tags chosen, position 0 is marked selected.
            if (selectedFlagIds.isEmpty()) {
                selectedFlagIds.add(0);
            }
            keywordsAdapter.setSelectedPositions(selectedFlagIds);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
            // Marks the item whose text equals the tab's current label; if none matches, for
            // example on first open, position 0 is marked.
            int index = keywordTexts.indexOf(filterTextViews[filterIndex].getText().toString());
            index = index < 0 ? 0 : index;
            keywordsAdapter.setIndex(index);
        }

        popupRecyclerView.setLayoutManager(popupLayoutManager);
        popupRecyclerView.setHasFixedSize(true);
        popupRecyclerView.setIAdapter(keywordsAdapter);
        keywordsAdapter.setOnKeywordSelectListener(new SelectListener() {
            @Override
            public void onSelect(int position) {
                // The tapped text becomes the tab's label, which the next open uses to preselect
                // it.
                setText4(filterTextViews[filterIndex], keywordTexts.get(position));
                if (filterIndex == 1) {//如果是标签则
                    // Tag picks keep position 0 apart from the rest: from [0], tapping 2 gives
                    // [2]; tapping 2 again empties the list, which falls back to [0]; tapping 0
                    // always gives [0].
                    if (position == 0) {
                        selectedFlagIds.clear();
                        selectedFlagIds.add(position);
                    } else if (selectedFlagIds.indexOf(position) > -1) {//如果包含选中了的项
                        selectedFlagIds.remove((Integer) position);
                        if (selectedFlagIds.isEmpty()) {
                            selectedFlagIds.add(0);
                        }
                    } else {
                        selectedFlagIds.add(position);
                        if (selectedFlagIds.indexOf(0) > -1) {
                            selectedFlagIds.remove((Integer) 0);
                        }
                    }
                    keywordsAdapter.setSelectedPositions(selectedFlagIds);
                    keywordsAdapter.notifyDataSetChanged();
                } else {
                    // Single-choice tabs apply at once: close the popup, store the picked item's
                    // id and reload from page 1.
                    keywordsAdapter.setIndex(position);
                    filterPopup.dismiss();
                    currentPage = 1;
                    filterArrows[filterIndex].setImageResource(R.drawable.icon_down);
                    // Position indexes the same filterReturn list that filled the popup; a failing
                    // lookup is printed and the reload below still runs.
                    try {
                        if (filterReturn != null) {
                            switch (filterIndex) {
                                case 0:
                                    county_id.clear();
                                    county_id.add(filterReturn.getArea().get(position).getId() + "");
                                    break;
                                case 2:
                                    gender.clear();
                                    gender.add(filterReturn.getSex().get(position).getId() + "");
                                    break;
                                case 3:
                                    sort.clear();
                                    sort.add(filterReturn.getSort().get(position).getId() + "");
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    loadJobList(1, 2);
                }
            }
        });
    }

    /**
     * Builds a four-column grid for the popup list; a new manager is created on each open and
     * attached in setupFilterPopup.
     */
    private void setupPopupLayout() {
        //得到总列数--设置为4，方便分区

        popupLayoutManager = new GridLayoutManager(activity, 4);
        popupLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        //设置第1个item和最后1个item,占满4列
        popupLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Position 0 and position keywordTexts.size() + 1 span all 4 columns; with 5
                // texts, positions 0 and 6 are full width and 1 to 5 take one column each.
                if (position == 0 || position - 1 == keywordTexts.size()) {
                    return 4;
                }
                return 1;
            }
        });
        popupRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // Sets zero right and bottom offsets for every item; a new decoration of this kind
                // is added on each call.
                outRect.right = 0;
                outRect.bottom = 0;
            }
        });
    }
}
