/*
 * Shows a 3-column grid of experts, paged from a single endpoint through one reused
 * JsonObjectCallback. The loadType is 1 for a retry from the load tip, 2 for the first load and
 * pull-to-refresh, and 3 for load-more. Each response arrives in onJsonObjectLoaded, which
 * replaces or appends to list and moves pageIndex and loading (both kept by the base class)
 * forward. A tap either opens the expert or, when picking, returns them to the caller.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.CircleExpertSelectAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CircleExpertBean;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.bellerio.wvn.config.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家列表: the experts of a section ("sectionId", 0: all). Picking for a question (started for a
 * result with the experts already invited, "atExpert", JSON {"list": [...]}), a tap hands the expert
 * back under "ety", and an expert already invited can't be picked again. Otherwise a tap opens the
 * expert's page.
 */
public class ExpertListActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,
        JsonObjectCallback.JsonObjectListener {

    /**
     * Sent as the page size, and also the threshold: a page with fewer than 20 experts is taken as
     * the last one.
     */
    private final int pageSize = 20;
    private int sectionId = 0;
    private List<CircleExpertBean> list = new ArrayList<>();
    /**
     * Used only to refuse experts who were already invited.
     */
    private List<CircleExpertBean> atExperts = new ArrayList<>();
    private boolean picking;
    private CircleExpertSelectAdapter adapter;
    private JsonObjectCallback expertLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_list);
        initActionbar();
        // Picking mode depends only on the extra being present. An empty "atExpert" still means
        // picking, just with nothing blocked.
        picking = getIntent().hasExtra("atExpert");
        setTitleText(picking ? "邀请专家" : "专家");
        sectionId = getIntent().getIntExtra("sectionId", 0);
        String atExpert = getIntent().getStringExtra("atExpert");
        if (!isEmpty(atExpert)) {
            try {
                // Bad JSON or a missing "list" is caught and printed. atExperts stays empty, so
                // picking still works but blocks no one.
                JSONObject object = JSON.parseObject(atExpert);
                List<CircleExpertBean> picked = JSON.parseArray(object.getString("list"), CircleExpertBean.class);
                if (picked != null) {
                    atExperts.addAll(picked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initView();
        // Type 2 makes onRequestStart show the refresh indicator for the first load.
        loadExperts(2);
    }

    private void initView() {
        initLoadViews();
        showLoading();
        recyclerView = findView(R.id.recyclerview);
        adapter = new CircleExpertSelectAdapter(activity, list);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        initRecyclerView(recyclerView);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_load_tip) {
            // The retry restarts from page 1. Type 1 leaves the refresh indicator alone, and the
            // result still replaces the list.
            pageIndex = 1;
            showLoading();
            loadExperts(1);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Restarts from page 1. Because the type is not 3, the result replaces the list instead of
        // appending to it.
        pageIndex = 1;
        loadExperts(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // loading is true once the last page has arrived, which stops further load-more. Removing
        // the old footers first keeps a single loadMoreView at the bottom.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadExperts(3);
        }
    }

    private void loadExperts(int loadType) {
        // Created once and reused for every load type.
        if (expertLoader == null) {
            expertLoader = new JsonObjectCallback(this, true);
        }
        expertLoader.request(0, loadType, true);
    }

    @Override
    public void onItemClick(View view, int position, int... types) {
        // Positions outside the loaded data are ignored.
        if (position >= list.size()) {
            return;
        }
        CircleExpertBean expert = list.get(position);
        if (!picking) {
            startActivity2(UserExpertActivity.class, "ety", expert);
            return;
        }
        for (CircleExpertBean b : atExperts) {
            // Already-invited experts are matched by account id. A match keeps the screen open
            // with a toast.
            if (b != null && b.getAccountId() == expert.getAccountId()) {
                showToast("已邀请该专家");
                return;
            }
        }
        // Hands the chosen expert back under "ety" and closes the screen.
        setResultData("ety", expert);
        finish();
    }

    @Override
    public String getRequestUrl(int id) {
        return ApiUrls.bbsRecommendExpertUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int id, int loadType, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        // A sectionId of 0 is sent as "0", meaning all experts. pageNumber is the page being asked
        // for.
        params.put("sectionId", "" + sectionId);
        params.put("pageNumber", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        return params;
    }

    @Override
    public org.json.JSONObject getRequestBody(int id, int loadType, Bundle bundle) {
        // The request carries query parameters only, with no body.
        return null;
    }

    @Override
    public void onRequestStart(int id, int loadType) {
        // Only type 2 drives the refresh indicator, both here and in onRequestEnd.
        if (loadType == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int id, int loadType, boolean success) {
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onJsonObjectLoaded(int id, int loadType, boolean success, String message, org.json.JSONObject data) {
        if (!success) {
            // A failed load-more removes its footer. pageIndex is not advanced, so the next
            // load-more asks for the same page again.
            if (loadType == 3 && recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            showToast(message);
            if (isEmpty(list)) {
                showEmpty();
            }
            return;
        }
        List<CircleExpertBean> experts = JsonUtils.parseList(data, CircleExpertBean.class, "list");
        int pages = JsonUtils.optInt2(data, "pages");
        // Types 1 and 2 replace the list, while type 3 appends to it and removes its footer.
        if (loadType != 3) {
            list.clear();
        } else if (recyclerView.getFooterViewCount() > 0) {
            recyclerView.getFooterContainer().removeAllViews();
        }
        if (!isEmpty(experts)) {
            list.addAll(experts);
            // With 20 per page and pages = 3: at pageIndex 1, a full page of 20 moves pageIndex to
            // 2 and keeps loading false. At pageIndex 3 no further page exists, so loading becomes
            // true. An empty page changes neither pageIndex nor loading.
            if (experts.size() >= pageSize && pageIndex < pages) {
                loading = false;
                pageIndex++;
            } else {
                loading = true;
            }
        }
        adapter.notifyDataSetChanged();
        if (isEmpty(list)) {
            // The empty text is set before showEmpty, so the empty view shows it.
            emptyText = "暂无专家";
            showEmpty();
        } else {
            setVisible(loadLayout);
        }
    }
}
