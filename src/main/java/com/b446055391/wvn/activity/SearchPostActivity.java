/*
 * Shows a three-level picker of dictionary job posts and returns the posts the user selects. The
 * top column is loaded with an empty "sn". Tapping an item loads its children into the next column
 * by that item's "sn". Each child list is cached in `map` under its parent's sn, so a repeat tap
 * skips the network. Tapping a third-column item toggles it in `selectedList`, up to `maxCount`
 * items. The OK button sends the selection back in the launching intent.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.PostAdapter;
import com.b446055391.wvn.adapter.PostSelectAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPostActivity extends BaseActionbarActivity implements JsonArrayCallback.JsonArrayListener {

    /**
     * Backing list of the top column. It is replaced once in initView before `listAdapter` is
     * built. After that it is only changed in place, because the adapter keeps this reference.
     */
    private List<DictPostBean> list = new ArrayList<>();
    private JsonArrayCallback postLoader;
    private PostAdapter listAdapter;
    private PostAdapter centerAdapter;
    private PostAdapter rightAdapter;
    private PostSelectAdapter selectedAdapter;
    private RecyclerViewWrap centerRecycler;
    private RecyclerViewWrap rightRecycler;
    private RecyclerViewWrap selectedRecycler;
    private EditText searchInput;
    private View actionbarSearchView;
    /**
     * The center, right and selected lists are likewise shared with their adapters, so they are
     * refilled with clear/addAll and never reassigned.
     */
    private List<DictPostBean> centerList = new ArrayList<>();
    private List<DictPostBean> rightList = new ArrayList<>();
    private List<DictPostBean> selectedList = new ArrayList<>();
    private int maxCount = 1;
    private int miniCount;
    private String keyword = "";
    private String firstSn = "";
    private String secondSn = "";
    private FilterSelectBean filterSelect;
    /**
     * Cache of child lists keyed by parent sn. Center results are stored under `firstSn`, right
     * results under `secondSn`, as those fields stand when the response arrives.
     */
    private Map<String, List<DictPostBean>> map = new HashMap<>();
    private JsonArrayCallback centerLoader, rightLoader;
    private long lastSearchTime = 0;
    /**
     * Request task ids for the second and third columns. The top column uses task 1.
     */
    private final int centerType = 812, rightType = 813;
    private boolean firstFlag = true, secondFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData's refreshSelected uses
        // `selectedAdapter`. The first load uses loadType 2 so the refresh indicator shows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        initActionbar();
        initView();
        initData();
        loadPosts(2);
    }

    private void initView() {
        initLoadViews();
        showLoading();
        searchInput = findView(R.id.et_search);
        actionbarSearchView = findView(R.id.rl_actionbar_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search actions within 500 ms of the previous search are ignored. Returning false
                // leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && System.currentTimeMillis() - lastSearchTime > 500)
                    runSearch();
                return false;
            }
        });
        selectedRecycler = findView(R.id.recyclerview_selected);
        recyclerView = findView(R.id.recyclerview);
        centerRecycler = findView(R.id.recyclerview_center);
        rightRecycler = findView(R.id.recyclerview_right);
        list = new ArrayList<>();
        listAdapter = new PostAdapter(activity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(listAdapter);
        recyclerView.setLoadMoreEnabled(false);
        centerRecycler.setLoadMoreEnabled(false);
        rightRecycler.setLoadMoreEnabled(false);
        initRecyclerView(recyclerView);
        listAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... types) {
                // Picking a top item empties both lower columns. The center column is then filled
                // from the cache or fetched, and the right column waits for a center tap.
                firstSn = list.get(position).getSn();
                centerList.clear();
                rightList.clear();
                if (map.containsKey(firstSn) && !isEmpty(map.get(firstSn)))
                    centerList.addAll(map.get(firstSn));
                else loadCenterPosts(1);
                // Index -1 clears any highlighted row in the lower columns, since their contents
                // now belong to a different parent.
                centerAdapter.setIndex(-1);
                centerAdapter.notifyDataSetChanged();
                rightAdapter.setIndex(-1);
                rightAdapter.notifyDataSetChanged();
                listAdapter.setIndex(position);
            }
        });
        centerAdapter = new PostAdapter(activity, centerList);
        LinearLayoutManager centerLayoutManager = new LinearLayoutManager(activity);
        centerRecycler.setLayoutManager(centerLayoutManager);
        centerRecycler.setHasFixedSize(true);
        centerRecycler.setIAdapter(centerAdapter);
        centerRecycler.setRefreshEnabled(false);
        centerRecycler.setLoadMoreEnabled(false);
        centerAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... types) {
                // Skips taps whose position is past the current list, which can happen while the
                // list is being refilled.
                if (centerList.size() <= position) return;
                secondSn = centerList.get(position).getSn();
                rightList.clear();
                if (map.containsKey(secondSn) && !isEmpty(map.get(secondSn)))
                    rightList.addAll(map.get(secondSn));
                else loadRightPosts(1);
                rightAdapter.setIndex(-1);
                rightAdapter.notifyDataSetChanged();
                centerAdapter.setIndex(position);
            }
        });
        rightAdapter = new PostAdapter(activity, rightList);
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(activity);
        rightRecycler.setLayoutManager(rightLayoutManager);
        rightRecycler.setHasFixedSize(true);
        rightRecycler.setIAdapter(rightAdapter);
        rightRecycler.setRefreshEnabled(false);
        rightRecycler.setLoadMoreEnabled(false);
        rightAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int... types) {
                if (rightList.size() <= position) return;
                // Posts are matched by name, not identity. A tapped post already in the selection
                // is removed. Otherwise it is inserted at the front if the limit allows, or a
                // toast reports the limit. For example, with maxCount 3 and three posts chosen, a
                // new fourth post is refused.
                if (indexOfPost(selectedList, rightList.get(position)) >= 0)
                    selectedList.remove(indexOfPost(selectedList, rightList.get(position)));
                else if (selectedList.size() < maxCount)
                    selectedList.add(0, rightList.get(position));
                else showToast("只能选择" + maxCount + "条数据");
                selectedAdapter.notifyDataSetChanged();
            }
        });
        selectedAdapter = new PostSelectAdapter(activity, selectedList);
        selectedRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        selectedRecycler.setHasFixedSize(true);
        selectedRecycler.setIAdapter(selectedAdapter);
        selectedAdapter.setItemLongClickListener(new CountListener() {
            @Override
            public void onCount(int count) {
                // `count` is used as the index of the chip to remove. Out-of-range values only
                // trigger a redraw.
                if (selectedList.size() > count) selectedList.remove(count);
                selectedAdapter.notifyDataSetChanged();
            }
        });
        setOnClickListener(actionbarSearchView);
        setOnClickListener(findView(R.id.btn_ok));
    }

    /**
     * Returns the index of the first post in `list` whose name equals `post`'s name. It returns -1
     * when the post, the list or the post's name is empty, or when nothing matches.
     */
    private int indexOfPost(List<DictPostBean> list, DictPostBean post) {
        if (isEmpty(post) || isEmpty(list) || isEmpty(post.getName())) return -1;
        for (DictPostBean searchPost : list) {
            if (post.getName().equals(searchPost.getName()))
                return list.indexOf(searchPost);
        }
        return -1;
    }

    private void initData() {
        // The limit comes from the "allCount" extra and defaults to 3, which replaces the field's
        // initial 1. `miniCount` keeps 0 when the "miniCount" extra is absent.
        maxCount = getIntent().getIntExtra("allCount", 3);
        miniCount = getIntent().getIntExtra("miniCount", miniCount);
        // Posts already chosen, passed in through the "ety" FilterSelectBean, seed the selection
        // so the user edits their earlier choice.
        if (getIntent().getSerializableExtra("ety") != null) {
            filterSelect = (FilterSelectBean) getIntent().getSerializableExtra("ety");
            if (filterSelect != null && !isEmpty(filterSelect.getListPosts())) {
                for (DictPostBean post : filterSelect.getListPosts()) {
                    selectedList.add(post);
                }
            }
        }
        refreshSelected();
    }

    private void refreshSelected() {
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search:
                runSearch();
                break;
            case R.id.btn_ok:
                // When a minimum is set, confirming with nothing selected only shows a toast and
                // stays open.
                if (miniCount > 0 && isEmpty(selectedList))
                    showToast("请至少选择一个岗位");
                else {
                    // The launching intent is returned as the result. The selection is written
                    // into it only when a FilterSelectBean was supplied; otherwise the intent goes
                    // back unchanged.
                    Intent intent = getIntent();
                    if (filterSelect != null) {
                        filterSelect.setListPosts(selectedList);
                        intent.putExtra("ety", filterSelect);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            // The load-tip view retries from scratch. It clears `firstSn` and reloads the top
            // column without the pull-refresh indicator.
            case R.id.img_load_tip:
                pageIndex = 1;
                showLoading();
                firstSn = "";
                loadPosts(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void runSearch() {
        // Stores the time for the 500 ms repeat check. It also reads the keyword, then reloads the
        // top column.
        lastSearchTime = System.currentTimeMillis();
        keyword = searchInput.getText().toString();
        showLoading();
        loadPosts(1);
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
    }

    /**
     * Each column has its own lazily created loader, so requests for different levels run through
     * separate callbacks. loadType 2 drives the refresh spinner and 1 does not.
     */
    private void loadPosts(int loadType) {
        if (postLoader == null)
            postLoader = new JsonArrayCallback(this, true);
        postLoader.request(1, loadType, true);
    }

    private void loadCenterPosts(int loadType) {
        if (centerLoader == null)
            centerLoader = new JsonArrayCallback(this, true);
        centerLoader.request(centerType, loadType, true);
    }

    private void loadRightPosts(int loadType) {
        if (rightLoader == null)
            rightLoader = new JsonArrayCallback(this, true);
        rightLoader.request(rightType, loadType, true);
    }

    @Override
    public String getRequestUrl(int task) {
        // All three levels hit the same URL. Only the "sn" parameter in getRequestParams tells
        // them apart.
        return ApiUrls.dictJobListUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int task, int loadType, Bundle bundle) {
        // This local map holds the request parameters and hides the cache field of the same name.
        Map<String, String> map = new HashMap<>();
        if (task == 1)
            map.put("sn", "");
        else if (task == centerType)
            map.put("sn", firstSn);
        else if (task == rightType)
            map.put("sn", secondSn);
        return map;
    }

    @Override
    public JSONObject getRequestBody(int task, int loadType, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int task, int loadType) {
        // Only pull-refresh loads (type 2) toggle the top list's refresh spinner.
        if (loadType == 2)
            recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestEnd(int task, int loadType, boolean showMsg) {
        if (loadType == 2)
            recyclerView.setRefreshing(false);
    }

    @Override
    public void onJsonArrayLoaded(int task, int loadType, boolean success, String description, JSONArray result) {
        // A successful, non-empty result fills the column that matches the task id. A failed
        // request shows the server's description as a toast.
        if (success) {
            List<DictPostBean> dataList = JsonUtils.parseArray(result, DictPostBean.class);
            if (!isEmpty(dataList)) {
                if (task == 1) {
                    list.clear();
                    list.addAll(dataList);
                    listAdapter.notifyDataSetChanged();
                    // After the top column loads, its first item is selected automatically, so the
                    // center column fills without a tap.
                    selectListItem(dataList, 0);
                } else if (task == centerType) {
                    centerList.clear();
                    centerList.addAll(dataList);
                    centerAdapter.notifyDataSetChanged();
                    map.put(firstSn, dataList);
                } else if (task == rightType) {
                    rightList.clear();
                    rightList.addAll(dataList);
                    rightAdapter.notifyDataSetChanged();
                    map.put(secondSn, dataList);
                }
                // An empty result at any level switches to the empty view, even when it comes from
                // a lower column.
                setVisible(loadLayout);
            } else showEmpty();
        } else showToast(description);
    }

    /**
     * Does the same as a top-column tap for the given position. Callers must pass a non-empty
     * list; the loader only calls it after checking that `dataList` is not empty.
     */
    private void selectListItem(List<DictPostBean> list, int position) {
        firstSn = list.get(position).getSn();
        centerList.clear();
        rightList.clear();
        if (map.containsKey(firstSn) && !isEmpty(map.get(firstSn)))
            centerList.addAll(map.get(firstSn));
        else loadCenterPosts(1);
        centerAdapter.setIndex(-1);
        centerAdapter.notifyDataSetChanged();
        rightAdapter.setIndex(-1);
        rightAdapter.notifyDataSetChanged();
        listAdapter.setIndex(position);
    }
}
