/*
 * Shows a paged dictionary list chosen by the "key" extra and returns the tapped entry's key, sn
 * and name. onCreate reads the key, builds the list and adapter, then loads with type 2. Retry,
 * refresh and load-more call loadData with types 1, 2 and 3, and the type comes back to
 * onRequestStart, onRequestEnd and onJsonArrayLoaded. pageIndex, loading, recyclerView,
 * loadMoreView and loadLayout come from the base activity.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.adapter.SelectListItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择列表界面
 */
public class SelectListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, JsonArrayCallback.JsonArrayListener{

    private SelectListItemAdapter itemAdapter;
    private List<DictPostBean> list;

    /**
     * The key picks the URL in getRequestUrl and is also used as the screen title.
     */
    private String key = Constants.SELECT_KEY_EDU;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        initActionbar();
        if (getIntent().getStringExtra("key") != null) {
            this.key = getIntent().getStringExtra("key");
        }
        setTitleText(this.key);
        initView();
        loadData(2);
    }

    private void initView() {
        initLoadViews();
        showLoading();
        recyclerView = findView(R.id.recyclerview);
        list = new ArrayList<>();
        itemAdapter = new SelectListItemAdapter(activity, list);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(itemAdapter);
        initRecyclerView(recyclerView);
        itemAdapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                // Retry after a failed load restarts at the first page with type 1, which shows no
                // refresh spinner.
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
        pageIndex = 1;
        loadData(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!loading) {
            // Skipped while a load is running. Any existing footer is cleared first so only one
            // load-more view is shown.
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);

            loadData(3);
        }
        super.onLoadMore();
    }

    private JsonArrayCallback loader;

    private void loadData(int mode) {
        if (loader == null) {
            loader = new JsonArrayCallback(this,  true);
        }
        // The request code is always 0; mode travels as the type.
        loader.request(0,mode,true);
    }

    @Override
    public void onItemClick(View view, int position, int... params) {
        // Positions past the list, such as a footer, are ignored.
        if (position < list.size()) {
            int selectePosition = position;
            //返回
            setResultData("key", key, "sn", list.get(selectePosition).getSn(), "preValue", list.get(selectePosition).getName());

            finish();
        }
    }

    @Override
    public String getRequestUrl(int requestCode) {
        // Uses the education list for SELECT_KEY_EDU or an empty key, the emolument list for
        // SELECT_KEY_SALARY, and agentChildrenUrl for anything else.
        return Constants.SELECT_KEY_EDU.equals(key) ? ApiUrls.dictEducationListUrl
                : Constants.SELECT_KEY_SALARY.equals(key) ? ApiUrls.dictEmolumentListUrl
                : "".equals(key) ? ApiUrls.dictEducationListUrl
                : Constants.SELECT_KEY_EDU.equals(key) ? ApiUrls.dictEducationListUrl
                : ApiUrls.agentChildrenUrl;
    }


    @Override
    public Map<String, String> getRequestParams(int requestCode, int type, Bundle extra) {
        Map<String, String> map = new HashMap<>();
        // Sends the current page number with a page size of 20.
        map.put("pageNumber", pageIndex+"");
        map.put("pageSize", "20");
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int type, Bundle extra) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int type) {
        // Only type 2 (initial load and refresh) toggles the refresh spinner.
        if (type == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int type, boolean success) {
        if (type == 2) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onJsonArrayLoaded(int requestCode, int type, boolean success, String msg, JSONArray response) {
        if (success) {
            List<DictPostBean> list = JsonUtils.parseArray(response, DictPostBean.class);
            if (!isEmpty(list)) {
                // For the education key, the first entry named "不限" is dropped. The break stops
                // the for-each right after the removal.
                if (Constants.SELECT_KEY_EDU.equals(key)) {
                    //不显示不限学历选项
                    for (DictPostBean bean : list) {
                        if ("不限".equals(bean.getName())) {
                            list.remove(bean);
                            break;
                        }
                    }
                }
                // Every successful non-empty response replaces the whole list, whatever its type.
                this.list.clear();
                this.list.addAll(list);

                // With data the load layout is made visible; an empty result shows the empty state
                // instead, and the adapter is notified in both cases.
                setVisible(loadLayout);
            } else {
                showEmpty();
            }
            itemAdapter.notifyDataSetChanged();
        } else {
            showToast(msg);
        }
    }
}
