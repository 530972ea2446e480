/*
 * Shows companies in a two-column grid and loads them page by page from labourEntSpecialListUrl
 * through a JsonObjectCallback that calls back into this activity. An optional JobTypeBean extra
 * named "ety" supplies the title and the special_id and sort_id filters. Load type 2 (first load
 * and refresh) drives the spinner, type 1 is the retry from the load tip, and type 3 appends the
 * next page. Each reply is read as a "list" array plus a "pages" count, and paging goes on only
 * after a full page of 20 arrives while pageIndex is below pages. Tapping a company opens
 * ShareWebDetailActivity on that company's web page.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.CompanyItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CompanyBean;
import com.b446055391.wvn.bean.JobTypeBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CompanyListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener {

    private List<CompanyBean> list;
    private CompanyItemAdapter companyAdapter;

    private JsonObjectCallback listRequest;
    private JobTypeBean jobType;

    /**
     * Zero unless the extra supplies it; getRequestParams sends the filters only when this and
     * sort_id are both positive.
     */
    private int specialId;
    private int sort_id;
    /**
     * Used as the title when no JobTypeBean extra is given.
     */
    private String title = "企业";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initActionbar();
        // The extra is used only when it is a JobTypeBean; otherwise the default title applies and
        // no filter is sent.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof JobTypeBean) {
            jobType = (JobTypeBean) getIntent().getSerializableExtra("ety");
            title = jobType.getTitle();
            specialId = jobType.getId();
            sort_id = jobType.getSort_id();
        }
        setTitleText(title);
        initView();
        loadData(2);
    }

    private void initView() {
        initLoadViews();
        showLoading();

        recyclerView = findView(R.id.recyclerview, new View[]{});
        // Gives the grid 10-pixel left and right margins by editing the recycler's existing layout
        // params in place.
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        param.leftMargin = 10;
        param.rightMargin = 10;

        list = new ArrayList<>();
        companyAdapter = new CompanyItemAdapter(activity, list);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(companyAdapter);
        initRecyclerView(recyclerView);
        companyAdapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                // The retry starts again from page 1, and because type 1 is not 3 its result
                // replaces the list.
                pageIndex = 1;
                showLoading();
                loadData(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh resets to page 1 so that the reply replaces the whole list.
        pageIndex = 1;
        loadData(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // loading is true once the last page has arrived, which blocks further load-more requests.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0)
                recyclerView.getFooterContainer().removeAllViews();
            recyclerView.addFooterView(loadMoreView);
            loadData(3);
        }
        super.onLoadMore();
    }

    private void loadData(int loadType) {
        if (listRequest == null)
            listRequest = new JsonObjectCallback(this, true);
        // Every list request uses request code 0.
        listRequest.request(0, loadType);
    }

    @Override
    public void onItemClick(View view, int position, int... states) {
        // Passes the id along with a URL made from webCompanyUrl plus that id; for id 7 that is
        // webCompanyUrl + "7".
        startActivity2(ShareWebDetailActivity.class, "id", list.get(position).getId(), "url", ApiUrls.webCompanyUrl + list.get(position).getId());
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.labourEntSpecialListUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", "20");
        // Both filter values must be positive, or neither is sent.
        if (specialId > 0 && sort_id > 0) {
            map.put("special_id", specialId + "");
            map.put("sort_id", sort_id + "");
        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
        if (loadType == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean success) {
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int loadType, boolean success, String message, JSONObject json) {
        if (success) {
            // Rows come from the "list" array and the page count from "pages".
            List<CompanyBean> list1 = JsonUtils.parseList(json, CompanyBean.class, "list");
            int totals = JsonUtils.optInt2(json, "pages");
            // The list is cleared before its emptiness is checked, so a refresh that returns
            // nothing removes the old rows and then shows the empty view.
            if (loadType != 3) {
                list.clear();
            }
            if (!isEmpty(list1)) {
                list.addAll(list1);
                // With pages = 3, a full first page moves pageIndex to 2; on page 3 a full page
                // still ends paging because 3 is not below 3, and a short page of 15 ends paging
                // at any point.
                if (list1.size() >= 20 && pageIndex < totals) {
                    loading = false;
                    pageIndex++;
                } else {
                    loading = true;
                    if (recyclerView.getFooterViewCount() > 0)
                        recyclerView.getFooterContainer().removeAllViews();
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
                setVisible(loadLayout);
            } else {
                // For an empty load-more page the list still holds earlier rows, so the empty view
                // is not shown and those rows stay.
                showEmptyState();
            }
            companyAdapter.notifyDataSetChanged();
        } else {
            // A failure shows the server message and shows the empty view only when no rows are
            // loaded.
            showToast(message);
            showEmptyState();
        }
    }

    /**
     * Shows the empty view only while the list holds no items.
     */
    private void showEmptyState() {
        if (list.isEmpty()) {
            showEmpty();
        }
    }

}
