/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. Every
 * load goes through one JsonObjectCallback, and loadType marks what started it: 1 for a retry tap
 * on the tip image, 2 for the first load and for refresh, 3 for load-more. pageIndex, loading,
 * recyclerView and the footer views come from the base activity. getRequestParams sends pageIndex,
 * and onJsonObjectLoaded advances it after each page that is not the last.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.adapter.WithdrawItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.WithdrawBean;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现记录列表
 */
public class WithdrawListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener {

    private List<WithdrawBean> list;
    private JsonObjectCallback listRequest;
    private WithdrawItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initActionbar();
        setTitleText("提现列表");
        initView();
        loadList(2);
    }

    private void initView() {
        initLoadViews();
        showLoading();
        recyclerView = findView(R.id.recyclerview);
        list = new ArrayList<>();
        adapter = new WithdrawItemAdapter(activity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        initRecyclerView(recyclerView);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                // A retry starts over from page 1 with the full-screen loading state.
                pageIndex = 1;
                showLoading();
                loadList(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        loadList(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // loading becomes true once the last page is reached, which blocks further load-more
        // requests. Any existing footer is removed first so that only the load-more view shows.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadList(3);
        }
        super.onLoadMore();
    }

    private void loadList(int loadType) {
        if (listRequest == null) {
            listRequest = new JsonObjectCallback(this, true);
        }
        listRequest.request(0, loadType);
    }

    @Override
    public void onItemClick(View view, int position, int... params) {

    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.financeWithdrawPageUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle params) {
        Map<String, String> map = new HashMap<>();
        // The same page number is sent under both pageIndex and pageNumber, with 20 records per
        // page.
        map.put("pageIndex", "" + pageIndex);
        map.put("pageNumber", "" + pageIndex);
        map.put("pageSize", "20");
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle params) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
        // Only type 2 loads drive the pull-to-refresh spinner.
        if (loadType == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean status) {
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onJsonObjectLoaded(int taskId, int loadType, boolean status, String info, JSONObject result) {
        if (status) {
            List<WithdrawBean> l = JsonUtils.parseList(result, WithdrawBean.class, "list");
            int pages = JsonUtils.optInt2(result, "pages");
            // Load-more (type 3) appends; every other type replaces the list.
            if (loadType != 3) {
                list.clear();
            }
            if (!isEmpty(l)) {
                list.addAll(l);
                // Example: with pages = 3, the response for page 1 moves pageIndex to 2. The
                // response for page 3 sets loading and shows the no-more-data footer instead of
                // advancing.
                if (pageIndex >= pages) {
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
                // An empty page leaves existing rows in place; the empty state appears only when
                // nothing has been loaded at all.
                checkEmpty();
            }
            adapter.notifyDataSetChanged();
        } else {
            // On failure the message is toasted, and the empty state shows only if the list holds
            // nothing.
            showToast(info);
            checkEmpty();
        }
    }

    private void checkEmpty() {
        if (list.isEmpty()) {
            showEmpty();
        }
    }
}
