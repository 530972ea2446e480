/*
 * Shows a paged list of job postings from one recruit-page endpoint, optionally narrowed to the
 * category passed in the "ety" extra, to a chosen city, and to salary, post and welfare filters.
 * onCreate reads the category and starts a first refresh. Clicks open the search, city or filter
 * screens, and their results update the filter fields and reload from page one. Every load goes
 * through one JsonObjectCallback, which asks this activity for the URL and query parameters and
 * hands the JSON back to onJsonObjectLoaded. city_id, salaryFilter, postFilter, welfare and the
 * inherited pageIndex are shared between the UI handlers and getRequestParams, so they must be set
 * before loadData is called.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.JobItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.AreaSaveBean;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.b446055391.wvn.bean.JobItemBean;
import com.b446055391.wvn.bean.JobTypeBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看给分类下的职位
 */
public class JobTypeListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener {
    /**
     * Category from the launching intent; stays null when the extra is missing or not a
     * JobTypeBean, and is handed as-is to the search screen.
     */
    private JobTypeBean jobType;

    /**
     * Backing list shared with the adapter; initView replaces it before building the adapter, and
     * afterwards it is only cleared or appended so both keep the same instance.
     */
    private List<JobItemBean> list = new ArrayList<JobItemBean>();
    private JobItemAdapter adapter;
    /**
     * Created on the first loadData and reused for every later page.
     */
    private JsonObjectCallback dataLoader;// 数据加载
    private LinearLayout listContainer;
    /**
     * specialId and sort_id are sent only when both are positive; both stay 0 without a category.
     */
    private int specialId;//接收id
    private int sort_id;//接收sort_Id

    private View filterView ;
    private TextView locationText,searchText,filterText;//城市，搜索，附加筛选
    private AreaSaveBean areaSave;
    private String regionName = "全国";//默认为全国
    /**
     * "0" means no city filter, because getRequestParams omits longCode while it holds "0";
     * otherwise it holds the selected province or city long code.
     */
    private String city_id = "0";//默认为0开始
    /**
     * Request codes matched in onActivityResult to tell the city result from the filter result.
     */
    private final int areaRequestCode = 99;// 请求Code
    private final int filterRequestCode = 100;// 请求Code
    /**
     * Last filter selection, passed back to the filter screen when it is opened again; null until
     * the first filter result.
     */
    private FilterSelectBean filterSelect;
    private String salaryFilter = "";//附加查询 薪资
    /**
     * Comma-joined sn values of the chosen posts; empty means the parameter is not sent.
     */
    private String postFilter = "";//职位查询
    private String welfare = "";//福利查询

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initActionbar();
        setTitleText("岗位列表");
        // Title and ids are taken only when the extra is a JobTypeBean; otherwise the default
        // title stays and both ids remain 0.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof JobTypeBean) {
            jobType = (JobTypeBean) getIntent().getSerializableExtra("ety");
            specialId = jobType.getId();
            sort_id = jobType.getSort_id();
            title = jobType.getTitle();
        }
        setTitleText(title);
        initView();
        // Mode 2 makes onRequestStart show the refresh spinner and makes the response replace the
        // list instead of appending.
        loadData(2);
    }

    /**
     * Field initializers run at construction, so this default is already set when onCreate reads
     * it.
     */
    private String title = "岗位列表";

    private void initView() {
        initLoadViews();
        showLoading();
        listContainer = findView(R.id.ll_common_list);
        filterView =  inflateView(R.layout.layout_job_filter,listContainer);
        locationText = findView(R.id.tv_action_localtion,filterView);
        searchText = findView(R.id.tv_search,filterView);
        filterText = findView(R.id.tv_filter,filterView);
        // Inserted at index 1 of the container, so the filter bar sits right after the container's
        // first child.
        listContainer.addView(filterView,1);
        recyclerView = findView(R.id.recyclerview);
        // A fresh list is assigned before the adapter is created; onJsonObjectLoaded mutates this
        // same instance.
        list = new ArrayList<>();
        adapter = new JobItemAdapter(activity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        initRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        setOnClickListener(filterText);
        setOnClickListener(searchText);
        setOnClickListener(findView(R.id.actionbar_localtion,filterView));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_search:
                // The search screen gets the same category object, which may be null.
                startActivity2(SearchJobActivity.class,"ety",jobType);
                break;
            case R.id.actionbar_localtion:
                Intent intent = new Intent();
                intent.setClass(activity, SelectCityActivity.class);
                startActivityForResult(intent, areaRequestCode);
                break;
            case R.id.tv_filter:
                Intent intent2 = new Intent();
                intent2.setClass(activity, SelectFilterActivity.class);
                // Passes the previous selection, null on the first open, so the filter screen can
                // start from it.
                intent2.putExtra("ety", filterSelect);
                startActivityForResult(intent2, filterRequestCode);
                break;
            // Retry from the no-network tip restarts at page 1 in mode 1, replacing the list
            // without the refresh spinner.
            case R.id.img_load_tip://无网络
                pageIndex = 1;
                showLoading();
                loadData(1);
                break;
            default:
                break;
        }
    }

    /**
     * 返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the filters and list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case areaRequestCode:// 城市改变
                    // Forced, so a changed city triggers a reload.
                    loadArea(true);
                    break;
                case filterRequestCode:// 筛选条件改变
                    handleFilterResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载城市选择
     */
    private void loadArea(boolean isForce) {
        // Saved area JSON from preferences; an empty string means nothing has been saved.
        String personStr = PrefsHelper.getString(activity, Constants.AREA, "");
        if (!TextUtils.isEmpty(personStr)){
            try {
                areaSave = JSON.parseObject(personStr, AreaSaveBean.class);
                String longCode_1 = areaSave.getProvinceLongCode();
                String name_1 = areaSave.getProvince();
                // The city wins over the province only when both the city name and city code are
                // set; for example, a saved province with an empty city code filters by province.
                if(!isEmpty(areaSave.getCity()) && !isEmpty(areaSave.getCityLongCode())){
                    longCode_1 = areaSave.getCityLongCode();
                    name_1 = areaSave.getCity();
                }

                // Reloads only when the code is non-empty, differs from the current one, and the
                // call is forced; regionName changes only here, so choosing the same area again
                // keeps the old label.
                if(!city_id.equals(longCode_1) && !isEmpty(longCode_1) && isForce){
                    city_id = longCode_1;//传入参数到接口
                    pageIndex = 1;
                    showLoading();
                    loadData(1);
                    regionName = name_1;
                }

                locationText.setText(regionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // With no saved area, a forced call still reloads page 1 using the current city_id.
            if(isForce){
                pageIndex = 1;
                showLoading();
                loadData(1);
            }
        }
        // Ensures areaSave is non-null afterwards, even after a parse failure or with no saved
        // data.
        if(areaSave == null){
            areaSave = new AreaSaveBean();
        }
    }

    /**
     * 筛选执行结果
     * @param data
     */
    private void handleFilterResult(Intent data) {
        // A result without the extra leaves all filters and the list untouched.
        if (data.getSerializableExtra("ety") != null) {
            filterSelect = (FilterSelectBean) data.getSerializableExtra("ety");
            //薪资与标签的处理
            boolean isClear = filterSelect.getCalaryBean() == null && isEmpty(filterSelect.getListJobLabels()) && isEmpty(filterSelect.getListPosts());
            // Counts as cleared only when salary, labels and posts are all empty; all three
            // filters then reset so none is sent.
            if(isClear){
                postFilter = "";
                welfare = "";
                salaryFilter = "";
            }else {
                salaryFilter = filterSelect.getCalaryBean() != null ? filterSelect.getCalaryBean().getName():"";
                if(!isEmpty(filterSelect.getListJobLabels())){
                    // Appends each label's sn followed by a comma, then drops the last character;
                    // for example, sn values 3 and 7 give "3,7," trimmed to "3,7".
                    StringBuffer bf=new StringBuffer();
                    for (DictPostBean en: filterSelect.getListJobLabels()) {
                        bf.append(en.getSn() + ",");
                    }
                    if(bf.length() > 0){
                        bf.delete(bf.length()-1, bf.length());
                    }
                    welfare = bf.toString();
                }else {
                    welfare = "";
                }

                if(!isEmpty(filterSelect.getListPosts())){
                    // Same join as for labels, building the post filter from the selected posts.
                    StringBuffer bf=new StringBuffer();
                    for (DictPostBean en: filterSelect.getListPosts()) {
                        bf.append(en.getSn() + ",");
                    }
                    if(bf.length() > 0){
                        bf.delete(bf.length()-1, bf.length());
                    }
                    postFilter = bf.toString();
                }else {
                    postFilter = "";
                }
            }
            // A filter change restarts at page 1 in mode 2, so the old results are replaced.
            pageIndex = 1;
            loadData(2);
        }
    }




    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        loadData(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // loading is set true once the last page is reached, so load-more stays blocked until a
        // later response sets it false.
        if (!loading) {
            // Removes any existing footer, such as the no-more-data one, so only the load-more
            // footer is shown.
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            // Mode 3 appends and uses the current pageIndex, which the previous full page already
            // advanced.
            loadData(3);
        }
        super.onLoadMore();
    }

    private void loadData(final int requestMode) {
        if (dataLoader == null) {
            dataLoader = new JsonObjectCallback(this, true);
        }
        // Request code 0 is passed; getRequestUrl returns the same URL for any code.
        dataLoader.request(0, requestMode);
    }

    @Override
    public void onItemClick(View v, int position, int... params) {
        // Opens the web detail for the tapped job, passing its id and a URL made by appending that
        // id to the job page base.
        startActivity2(ShareWebDetailActivity.class,"id",list.get(position).getId(),"url",ApiUrls.webJobUrl+list.get(position).getId());
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.ssoEntRecruitPageUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int requestMode, Bundle args) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "" + pageIndex);
        // The page size of 20 must match the less-than-20 check in onJsonObjectLoaded that detects
        // the last page.
        params.put("pageSize", "20");
        // Both ids are needed; a category with only one positive id is sent unfiltered.
        if(specialId > 0 && sort_id > 0){
            params.put("special_id", "" + specialId);
            params.put("sort_id", "" + sort_id);
        }

        if(!"0".equals(city_id)){
            params.put("longCode", city_id);
        }
        if (!TextUtils.isEmpty(salaryFilter)) {//薪资
            params.put("salary", salaryFilter);
        }
        if (!TextUtils.isEmpty(postFilter)) {//职位
            params.put("post", postFilter);
        }
        if (!TextUtils.isEmpty(welfare)) {//福利
            params.put("welfare", welfare);
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int requestMode, Bundle args) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int requestMode) {
        if (requestMode == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int requestMode, boolean success) {
        if (requestMode == 2) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int requestMode, boolean success, String errorMsg,
                                   JSONObject json) {
        if (success) {
            List<JobItemBean> resultList = JsonUtils.parseList(json, JobItemBean.class, "list");
            int pages = JsonUtils.optInt2(json, "pages");
            // Modes 1 and 2 replace the list; mode 3 appends to it.
            if (requestMode != 3) {
                list.clear();
            }
            if (!isEmpty(resultList)) {
                list.addAll(resultList);
                // Treated as the last page when fewer than 20 items arrive or pageIndex has
                // reached the server's page count; for example, pages=3 on pageIndex 3 stops even
                // with 20 items. Otherwise pageIndex advances for the next load-more.
                if (resultList.size() < 20 || pageIndex >= pages) {
                    /*
                     * 如果当前获得的条数小于设置的，即约定没有更多数据，移除footerView。
                     * 只需下拉刷新才再次获得footerView
					 */
                    loading = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                } else {
                    loading = false;
                    pageIndex++;
                }
                setVisible(loadLayout);
            } else {
                // An empty page shows the empty view only when no items are loaded, so earlier
                // pages stay visible.
                showEmptyState();
            }
            adapter.notifyDataSetChanged();
        } else {
            // On failure the current items are kept; the empty view appears only if the list is
            // empty.
            showToast(errorMsg);
            showEmptyState();
        }
    }

    private void showEmptyState() {
        if (list.isEmpty()) {
            showEmpty();
        }
    }
}
