/*
 * Runs a job search screen that shows hot keywords and saved search history until a search starts,
 * then shows pages of matching jobs. Typing, tapping a hot keyword or tapping a history entry sets
 * keyword, resets pageIndex to 1 and calls loadJobs. One JsonObjectCallback per request kind calls
 * back into getRequestUrl and getRequestParams, and the reply arrives in onJsonObjectLoaded;
 * requestCode tells the job search (0) apart from the hot-keyword load (hotRequestCode). The mode
 * value decides how a reply is handled: 2 toggles the pull-to-refresh spinner, and 3 appends to
 * list where other modes replace it. History is kept in memory, newest first, and is written to
 * preferences as JSON only when cleared and in onDestroy.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.DictAdapter;
import com.b446055391.wvn.adapter.HistoryAdapter;
import com.b446055391.wvn.adapter.JobItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.HotBean;
import com.b446055391.wvn.bean.JobItemBean;
import com.b446055391.wvn.bean.JobTypeBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 搜索职位Activity
 */
public class SearchJobActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener, JsonArrayCallback.JsonArrayListener, JsonObjectCallback.JsonObjectListener {
    private RecyclerViewWrap hotRecyclerView;
    private RecyclerViewWrap historyRecyclerView;
    private JobItemAdapter jobAdapter;
    private DictAdapter dictAdapter;
    private HistoryAdapter historyAdapter;
    private List<String> historyKeywords = new ArrayList<>();
    private List<DictPostBean> hotPosts = new ArrayList<>();
    private String keyword = "";
    private EditText searchEdit;
    private View actionbarSearchView;
    /**
     * Time of the last search() call, used by the keyboard search action to skip a second trigger
     * within 500 ms.
     */
    private long lastSearchTime = 0;

    private View historyView;
    private View hotView;

    /**
     * Request code that routes URL, params and reply handling to the hot-keyword branch; job
     * searches use code 0.
     */
    private final int hotRequestCode = 812;
    private JobTypeBean jobType;
    /**
     * specialId and sort_id come from the optional JobTypeBean extra and are sent only when both
     * are above zero.
     */
    private int specialId;
    private int sort_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_job);
        initActionbar();
        // These are set before initView, whose initLoadViews call may read them for the fail and
        // empty states.
        failImageRes = R.drawable.error_searchnodata;
        emptyText = "搜索不到相关结果";
        initView();
        initData();
        // Hot keywords load on their own callback, separate from job searches, so both can be in
        // flight together.
        loadHotWords();
    }

    private void initView() {
        initLoadViews();
        showLoading();

        hotView = findView(R.id.rl_hot);
        historyView = findView(R.id.rl_history);
        searchEdit = findView(R.id.et_search);
        actionbarSearchView = findView(R.id.rl_actionbar_search);
        // editText监听回车事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default editor handling go on after the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // search() updates lastSearchTime, so a second IME search within 500 ms of the
                    // first is dropped.
                    if (System.currentTimeMillis() - lastSearchTime > 500) {
                        search();
                    }
                }
                return false;
            }
        });

        recyclerView = findView(R.id.recyclerview);
        hotRecyclerView = findView(R.id.recyclerview_hot);
        historyRecyclerView = findView(R.id.recyclerview_history);
        jobAdapter = new JobItemAdapter(activity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(jobAdapter);
        initRecyclerView(recyclerView);
        jobAdapter.setItemClickListener(this);
        // Separate callback from the item click: this one opens the company page by entId, while
        // onItemClick opens the job page by id.
        jobAdapter.setListener(new ResultCallback() {
                          @Override
                          public void onResult(int position) {
                              startActivity2(ShareWebDetailActivity.class, "id", list.get(position).getEntId(), "url", ApiUrls.webCompanyUrl + list.get(position).getEntId());
                          }

                          @Override
                          public void onResultCancel(int requestCode) {

                          }
                      });

        dictAdapter = new DictAdapter(activity, hotPosts);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        hotRecyclerView.setLayoutManager(gridLayoutManager);
        hotRecyclerView.setHasFixedSize(true);
        hotRecyclerView.setIAdapter(dictAdapter);
        // Item click and onSelect on the hot grid run the same steps: set keyword, reset to page
        // 1, load, copy the word into the box with the cursor at the end, and move it to the top
        // of history.
        dictAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... type) {
                keyword = hotPosts.get(position).getName();
                pageIndex = 1;
                showLoading();
                loadJobs(1);
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().toString().length());
                addToHistory();
            }
        });
        dictAdapter.setListener(new SelectListener() {
            @Override
            public void onSelect(int position) {
                keyword = hotPosts.get(position).getName();
                pageIndex = 1;
                showLoading();
                loadJobs(1);
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().toString().length());
                addToHistory();
            }
        });

        setOnClickListener(actionbarSearchView);
        setOnClickListener(findView(R.id.tv_clear_history));
    }

    private void initData() {
        // If the stored string fails to parse, the exception is caught and history starts empty;
        // an empty parsed list also leaves it empty.
        String s = PrefsHelper.getString(activity, Constants.JOB_HISTORY, "");
        try {
            List<String> list = JSON.parseArray(s, String.class);
            if (!isEmpty(list)) {
                historyKeywords.clear();
                historyKeywords.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        historyAdapter = new HistoryAdapter(activity, historyKeywords);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setHasFixedSize(true);
        historyRecyclerView.setIAdapter(historyAdapter);
        historyAdapter.setClickListener(new CountListener() {
            @Override
            public void onCount(int count) {
                // count is the tapped row index; the bounds check skips a stale index. The removal
                // is not written to preferences here, only on clear or onDestroy.
                if (count < historyKeywords.size()) {
                    historyKeywords.remove(count);
                }
                historyAdapter.notifyDataSetChanged();
            }
        });
        historyAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... type) {
                // A history tap searches again but does not call addToHistory, so the entry keeps
                // its place in the list.
                keyword = historyKeywords.get(position);
                pageIndex = 1;
                showLoading();
                searchEdit.setText(keyword);
                searchEdit.setSelection(searchEdit.getText().toString().length());
                loadJobs(1);
            }
        });

        // The JobTypeBean extra is optional; without it specialId and sort_id stay 0 and no
        // category filter is sent.
        if(getIntent().getSerializableExtra("ety")!=null&&getIntent().getSerializableExtra("ety") instanceof JobTypeBean){
            jobType = (JobTypeBean)getIntent().getSerializableExtra("ety");
            specialId = jobType.getId();
            sort_id = jobType.getSort_id();
        }
    }

    private void saveHistory() {
        PrefsHelper.putString(activity, Constants.JOB_HISTORY, JSON.toJSONString(historyKeywords));
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_actionbar_search:
                search();
                break;
            case R.id.tv_clear_history:
                historyKeywords.clear();
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                // Saved right away so the cleared list stays cleared even if onDestroy never runs.
                saveHistory();
                break;
            case R.id.img_load_tip://重新加载
                // Reload after a failure starts again from page 1 with the current keyword.
                pageIndex = 1;
                showLoading();
                loadJobs(1);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // History is saved before super.onDestroy while the activity is still usable.
        saveHistory();
        super.onDestroy();
    }

    private void search() {
        lastSearchTime = System.currentTimeMillis();
        keyword = searchEdit.getText().toString();
        pageIndex = 1;
        showLoading();
        loadJobs(1);
        // An empty keyword still runs a search but is not added to history.
        addToHistory();
    }

    private void addToHistory() {
        if (!isEmpty(keyword)) {
            // Moving a repeated keyword to the front keeps the list unique. With 10 entries, a new
            // word makes 11 and the oldest (last) is dropped, so at most 10 remain.
            if (historyKeywords.contains(keyword)) {
                historyKeywords.remove(keyword);
            }
            historyKeywords.add(0, keyword);
            if (historyKeywords.size() > 10) {
                historyKeywords.remove(historyKeywords.size() - 1);
            }
            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh restarts at page 1 in mode 2, which shows the spinner and replaces the list.
        pageIndex = 1;
        loadJobs(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // loading is set true once the last page has arrived, so further load-more calls send no
        // request.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0)
                recyclerView.getFooterContainer().removeAllViews();
            recyclerView.addFooterView(loadMoreView);
            loadJobs(3);
        }
        super.onLoadMore();
    }

    private JsonObjectCallback jobLoader;

    private void loadJobs(int mode) {
        if (jobLoader == null) {
            jobLoader = new JsonObjectCallback(this, true);
        }
        // Code 0 selects the job-search URL and params; the history and hot panels are hidden at
        // once, before the reply.
        jobLoader.request(0, mode);
        historyView.setVisibility(View.GONE);
        hotView.setVisibility(View.GONE);
    }


    private JsonObjectCallback hotLoader;

    private void loadHotWords() {
        if (hotLoader == null) {
            hotLoader = new JsonObjectCallback(this, true);
        }
        hotLoader.request(hotRequestCode, 0);
    }

    private List<JobItemBean> list = new ArrayList<>();

    @Override
    public void onItemClick(View view, int position, int... type) {
        startActivity2(ShareWebDetailActivity.class, "id", list.get(position).getId(), "url", ApiUrls.webJobUrl + list.get(position).getId());
    }


    @Override
    public String getRequestUrl(int requestCode) {
        if (requestCode == hotRequestCode) {
            return ApiUrls.recruitHotListUrl;
        } else {
            return ApiUrls.ssoEntRecruitPageUrl;
        }
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int mode, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        // The hot-keyword request always asks for the first 20 entries with status 1.
        if (requestCode == hotRequestCode) {
            params.put("pageSize", "20");
            params.put("pageIndex", "1");
            params.put("status", "1");
        } else {
            // pageSize 20 must match the 20 in onJsonObjectLoaded's end-of-data check. An empty
            // keyword is sent as an empty recTitle.
            params.put("recTitle", "" + keyword);
            params.put("pageIndex", pageIndex + "");
            params.put("pageSize", "20");
            if (specialId > 0&&sort_id > 0){
                params.put("special_id", ""+specialId);
                params.put("sort_id", ""+sort_id);
            }
        }
        return params;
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
    public void onJsonObjectLoaded(int requestCode, int mode, boolean success, String error, JSONObject response) {
        if (requestCode == hotRequestCode) {
            // The hot list is replaced only when the reply has items; each HotBean's recTitle
            // becomes a DictPostBean name for the grid.
            List<HotBean> list = JsonUtils.parseList(response, HotBean.class, "list");
            if (!isEmpty(list)) {
                hotPosts.clear();
                for (HotBean bean : list) {
                    DictPostBean dictPostBean = new DictPostBean();
                    dictPostBean.setName(bean.getRecTitle());
                    hotPosts.add(dictPostBean);
                }
            }
            dictAdapter.notifyDataSetChanged();
        } else {
            if (success) {
                List<JobItemBean> listTemp = JsonUtils.parseList(response, JobItemBean.class, "list");
                int pageCount = JsonUtils.optInt2(response, "pages");

                // Refresh and new searches (modes 1 and 2) replace the list; load-more (mode 3)
                // appends.
                if (mode != 3) {
                    list.clear();
                }

                if (!isEmpty(listTemp)) {
                    list.addAll(listTemp);
                    // Example: pages = 3. Pages 1 and 2 each return 20 items, so pageIndex goes 1
                    // to 2 to 3. Page 3 meets pageIndex >= pageCount, so loading becomes true and
                    // the footer shows the end text. A short page ends paging at once.
                    if (listTemp.size() < 20 || pageIndex >= pageCount) {
                        loading = true;
                        if (recyclerView.getFooterViewCount() > 0)
                            recyclerView.getFooterContainer().removeAllViews();
                        recyclerView.addFooterView(footView);
                        setFootText("没有更多数据");
                    } else {
                        loading = false;
                        pageIndex++;
                    }
                    setVisible(loadLayout);
                    historyView.setVisibility(View.GONE);
                    hotView.setVisibility(View.GONE);
                } else {
                    // With no results, the history panel is shown only when history has entries,
                    // and the hot panel is shown.
                    showToast("未查到对应数据");
                    showEmpty();
                    historyView.setVisibility(View.VISIBLE);
                    historyView.setVisibility(isEmpty(historyKeywords) ? View.GONE : View.VISIBLE);
                    hotView.setVisibility(View.VISIBLE);
                }
                jobAdapter.notifyDataSetChanged();
            } else {
                showToast(error);
            }

            // A failed request does not clear list, so earlier results stay visible; the empty
            // state shows only if nothing was loaded.
            if (list.isEmpty()) {
                showEmpty();
            }
        }
    }

    @Override
    public void onJsonArrayLoaded(int requestCode, int mode, boolean success, String error, JSONArray response) {
        if (!success) {
            showToast(error);
        }
    }

}
