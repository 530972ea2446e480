/*
 * Lets the user pick up to a set number of job posts from a dictionary list laid out in a
 * four-column grid. The caller passes the limit as "allCount" and may pass a FilterSelectBean as
 * "ety" whose posts start out selected. The posts load as a JSON array on request code 1; after
 * each load applySelection maps the preselected posts to grid positions by sn. Taps toggle both
 * the adapter's selected positions and selectedPosts, and the OK button returns the chosen posts
 * inside the same FilterSelectBean.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.DictAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 选择岗位Activity
 */
public class SearchPost2Activity extends BaseActionbarActivity implements JsonArrayCallback.JsonArrayListener {
    private DictAdapter dictAdapter;
    private List<DictPostBean> list = new ArrayList<>();
    private FilterSelectBean filterSelect;
    /**
     * The chosen posts in tap order; the adapter's selected positions are kept in step with it.
     */
    private List<DictPostBean> selectedPosts = new ArrayList<>();

    /**
     * Replaced in initData by the "allCount" extra, which defaults to 3.
     */
    private int maxSelect = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        initActionbar();
        initView();
        initData();
        setTitleText("选择岗位");
        loadPosts(2);
    }

    private void initView() {
        initLoadViews();
        showLoading();

        recyclerView = findView(R.id.recyclerview);
        // A new list is made here before the adapter is built, so the adapter and the span lookup
        // below work on the same list.
        list = new ArrayList<>();
        dictAdapter = new DictAdapter(activity, list);
        dictAdapter.setSingleChoice(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Adapter position 0 and position list.size() + 1 take all four columns; every
                // other position takes one.
                return position == 0 || position - 1 == list.size() ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(dictAdapter);
        initRecyclerView(recyclerView);
        recyclerView.setLoadMoreEnabled(false);

        dictAdapter.setListener(new SelectListener() {
            @Override
            public void onSelect(int position) {
                try{
                    if (selectedPosts.contains(list.get(position))) {
                        // Integer.valueOf makes remove drop this position by value instead of
                        // removing the entry at that index.
                        dictAdapter.getSelectedPositions().remove(Integer.valueOf(position));
                        selectedPosts.remove(list.get(position));
                    } else {
                        // The limit is checked against the adapter's selected positions. Example:
                        // with maxSelect 3 and three chosen, a fourth tap shows the limit toast
                        // and changes nothing.
                        if (dictAdapter.getSelectedPositions().size() >= maxSelect) {
                            showToast("最多可选" + maxSelect + "条");
                            return;
                        }
                        dictAdapter.getSelectedPositions().add(position);
                        selectedPosts.add(list.get(position));
                    }
                    dictAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


        setOnClickListener(findView(R.id.btn_ok));
    }

    private void initData() {
        maxSelect = getIntent().getIntExtra("allCount", 3);
        if (getIntent().getSerializableExtra("ety") != null) {
            filterSelect = (FilterSelectBean) getIntent().getSerializableExtra("ety");
            if (filterSelect != null && !isEmpty(filterSelect.getListPosts())) {
                for (DictPostBean bean : filterSelect.getListPosts()) {
                    selectedPosts.add(bean);
                }
            }
        }

        // At this point the posts have not loaded and list is empty, so this call changes nothing;
        // the pass that takes effect runs after the load.
        applySelection();
    }

    private void applySelection() {
        // The adapter's positions are rebuilt from scratch by matching sn. A bean with an empty sn
        // never matches, and each position is added once at most.
        if (!isEmpty(selectedPosts) && !isEmpty(list)) {
            dictAdapter.getSelectedPositions().clear();
            for (int i = 0; i < list.size(); i++) {
                for (DictPostBean bean : selectedPosts) {
                    if (!isEmpty(bean.getSn()) && bean.getSn().equals(list.get(i).getSn())) {
                        if (!dictAdapter.getSelectedPositions().contains(i)) {
                            dictAdapter.getSelectedPositions().add(i);
                        }
                        break;
                    }
                }
            }
            dictAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_ok:
                Intent intent = getIntent();
                // filterSelect is set only when the caller passed "ety". When set, the chosen posts go
                // back inside it, under the same key, on the caller's own intent.
                if (filterSelect != null) {
                    filterSelect.setListPosts(selectedPosts);
                    intent.putExtra("ety", (Serializable) filterSelect);
                }
                // RESULT_OK is returned in both cases; without "ety" the caller gets back its own
                // intent with no selection added.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.img_load_tip://重新加载
                showLoading();
                loadPosts(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        loadPosts(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0)
                recyclerView.getFooterContainer().removeAllViews();
            recyclerView.addFooterView(loadMoreView);
            loadPosts(3);
        }
        super.onLoadMore();
    }

    private JsonArrayCallback postLoader;

    private void loadPosts(int mode) {
        if (postLoader == null) {
            postLoader = new JsonArrayCallback(this, true);
        }
        // The second argument is the mode, and request code 1 is the only code that
        // onJsonArrayLoaded applies.
        postLoader.request(1, mode, true);
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.dictJobListUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int mode, Bundle bundle) {
        // No params are sent, so every load fetches the whole list; pageIndex is never used.
        return new HashMap<>();
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int mode, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int mode) {
        if (mode == 2)
            recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestEnd(int requestCode, int mode, boolean success) {
        if (mode == 2)
            recyclerView.setRefreshing(false);
    }

    @Override
    public void onJsonArrayLoaded(int requestCode, int mode, boolean success, String error, JSONArray response) {
        if (success) {
            List<DictPostBean> listTemp = JsonUtils.parseArray(response, DictPostBean.class);

            if (!isEmpty(listTemp)) {
                // Each successful non-empty load replaces the whole list, then applySelection
                // remaps the preselected posts onto the new positions.
                if (requestCode == 1) {
                    list.clear();
                    list.addAll(listTemp);
                    dictAdapter.notifyDataSetChanged();
                    applySelection();
                }
                setVisible(loadLayout);
            } else {
                // An empty reply keeps any posts already shown and still shows the empty state.
                showEmpty();
            }
        } else {
            showToast(error);
        }
    }
}
