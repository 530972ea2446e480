/*
 * Searches forum topics by title and keeps a persisted search history. A keyword comes from the
 * keyboard search action, the search button or a history entry. search() moves it to the front of
 * the history and starts page 1, and the JsonObjectCallback calls back here for the URL, paging
 * parameters and results. Load types tell requests apart: 1 is a new search or retry, 2 a
 * pull-to-refresh and 3 the next page. pageIndex and loading are shared between onLoadMore and
 * onJsonObjectLoaded, and history reaches prefs on clear and on destroy.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.HistoryAdapter;
import com.b446055391.wvn.adapter.TopicAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.TopicBean;
import com.b446055391.wvn.bean.TopicDetailBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 搜索圈子 */
public class SearchCircleActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,JsonObjectCallback.JsonObjectListener {

    /**
     * historyEmptyView is the history section (rl_history). It is hidden whenever a load starts
     * and shown again when a search finds nothing or fails.
     */
    private View searchButtonRow,         historyEmptyView;
    private EditText searchInput;

    private RecyclerViewWrap historyRecycler;
    private TopicAdapter topicAdapter ;
    private HistoryAdapter historyAdapter ;
    private List<TopicBean> list;
    /**
     * Newest keyword first; search removes any earlier copy of a keyword before inserting it at
     * index 0.
     */
    private List<String> historyList = new ArrayList<>();

    private JsonObjectCallback searchLoader;
    private String keyword = "";
    /**
     * Time of the last search, used to drop keyboard search actions that follow within 500 ms.
     */
    private long lastSearchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        initActionbar();
        initView();
        initData();
    }


    private void initView() {
        failImageRes = R.drawable.error_searchnodata;

        emptyText = "还没有人提过类似问题哦";

        initLoadViews();
        showLoading();


        historyEmptyView = findView(R.id.rl_history);
        searchInput = findView(R.id.et_search);
        searchButtonRow = findView(R.id.rl_actionbar_search);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action triggers a search, and only when more than 500 ms
                    // have passed since the last one: actions at t=1000 and t=1300 give a single
                    // search. Returning false lets the keyboard's default handling go on.
                    if( actionId == EditorInfo.IME_ACTION_SEARCH){

                        if(System.currentTimeMillis()-lastSearchTime>500)
                        search(searchInput.getText().toString());
                    }
                return false;
            }
        });

        recyclerView = findView(R.id.recyclerview);

        historyRecycler = findView(R.id.recyclerview_history);

        // Shared by the adapter and by paging. It is only ever cleared and refilled in place, so
        // the adapter keeps seeing the same list.
        list = new ArrayList<TopicBean>();

        topicAdapter = new TopicAdapter(activity, list);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(topicAdapter);
        initRecyclerView(recyclerView);
        topicAdapter.setItemClickListener(this);



        setOnClickListener(searchButtonRow);
        setOnClickListener(findView(R.id.tv_clear_history));
    }

    @Override
    protected void showEmpty() {
        super.showEmpty();

    }


    /**
     * Restores history from the JSON array string stored under CIRCLE_HISTORY. A parse failure is
     * printed and leaves the list empty, and an empty stored list changes nothing.
     */
    private void initData(){
        String history = PrefsHelper.getString(activity, Constants.CIRCLE_HISTORY, "");
        try{
            List<String> temp = JSON.parseArray(history,String.class);
            if(!isEmpty(temp)){
                historyList.clear();
                historyList.addAll(temp);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        historyAdapter = new HistoryAdapter(activity, historyList);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(activity);
        historyRecycler.setLayoutManager(linearLayoutManager3);
        historyRecycler.setHasFixedSize(true);
        historyRecycler.setIAdapter(historyAdapter);
        historyAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... subItemPosition) {
                pageIndex = 1;
                search(historyList.get(position));
            }
        });

        historyAdapter.setClickListener(new CountListener() {
            @Override
            public void onCount(int position) {

                // Delete callback for a single entry; the bounds check ignores a stale position.
                // The change reaches prefs only at the next saveHistory.
                if(position<historyList.size()){
                    historyList.remove(position);
                }
                historyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Serialises the whole history list as a JSON array string, overwriting the stored value.
     */
    private void saveHistory(){
        PrefsHelper.putString(activity, Constants.CIRCLE_HISTORY, JSON.toJSONString(historyList));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_actionbar_search:
                search(searchInput.getText().toString());
                break;
            case R.id.tv_clear_history:

                // Clearing is saved at once, whereas single deletions and new searches wait for
                // onDestroy.
                historyList.clear();
                if(historyAdapter!=null){
                    historyAdapter.notifyDataSetChanged();
                }
                saveHistory();
                break;
            case R.id.img_load_tip:
                // A retry from the error tip repeats the current keyword from page 1.
                pageIndex = 1;
                showLoading();
                loadPage(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        saveHistory();
        super.onDestroy();
    }

    /**
     * pageIndex is reset before loadPage because getRequestParams reads it. With history [a, b,
     * c], searching "b" leaves [b, a, c].
     */
    private void search(String str){
        keyword = str;
        lastSearchTime = System.currentTimeMillis();
        showLoading();
        pageIndex = 1;
        loadPage(1);
        if(historyList.contains(keyword)){
            historyList.remove(keyword);
        }
        historyList.add(0,keyword);
        if(historyAdapter!=null){
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        loadPage(2);
    }


    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Fetches only while loading is false. onJsonObjectLoaded sets it false after a full page
        // with more pages left and true once the last page has arrived, after which reaching the
        // end does nothing. The footer is swapped for the load-more view before the type 3
        // request.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);

            loadPage(3);
        }
        super.onLoadMore();
    }

    private void loadPage(int type) {

        // Every load uses request code 0; type is the load type the callbacks receive. The history
        // section is hidden while results are fetched.
        if(searchLoader==null){
            searchLoader =  new JsonObjectCallback(this,true) ;
        }
        searchLoader.request(0,type,true);
        historyEmptyView.setVisibility(View.GONE);
    }

    /** 记录点击位置 */
    private int selectedPosition = -1 ;
    @Override
    public void onItemClick(View view, int position, int... subItemPosition) {
        // Remembered so onActivityResult can update this row. The detail screen gets the tapped id
        // plus the ids of every listed topic, in list order.
        selectedPosition = position ;

        List<Integer> ids = new ArrayList<>();
        for(TopicBean tp : list){
            ids.add(tp.getId());
        }

        startActivityForResult2(topicDetailRequestCode, TopicDetailActivity.class, "id", list.get(position).getId(),"ids",ids);
    }

    /**
     * Request code matched in onActivityResult.
     */
    private final int topicDetailRequestCode = 18 ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode==  RESULT_OK){
            if( requestCode==topicDetailRequestCode ){ // 详情
                // The result is used only if the position is still in range and "ety" is a
                // TopicDetailBean. The id check then makes sure the row at that position still
                // holds the same topic, for example after a refresh, before its reply and view
                // counts are copied.
                if(selectedPosition>-1 && selectedPosition<list.size() && data.getSerializableExtra("ety")!=null && data.getSerializableExtra("ety") instanceof TopicDetailBean){
                    TopicDetailBean tp =  (TopicDetailBean) data.getSerializableExtra("ety");
                    if(tp.getId()==list.get(selectedPosition).getId()){
                        list.get(selectedPosition).setReplyCount(tp.getReplyCount());
                        list.get(selectedPosition).setViewCount(tp.getViewCount());
                        topicAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    // /******接口调用,JsonObjectListener***********/
    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.bbsListTopicUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle bundle) {
        // pageSize 20 must agree with the full-page check in onJsonObjectLoaded. With a page size
        // of 10, every page would count as short and paging would stop after the first page.
        Map<String, String> map = new HashMap<String, String>();
        map.put("title",""+keyword);
        map.put("pageNumber", "" + pageIndex);
        map.put("pageSize", "20");
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
        // Only pull-to-refresh (type 2) drives the refresh spinner; other types rely on
        // showLoading or the footer.
        if (loadType == 2) {
            recyclerView.setRefreshing(true);
        }

    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean isSuccess) {
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int loadType, boolean isSuccess, String json, JSONObject dataObj) {
        // On success, any type but 3 replaces the list and type 3 appends to it. More pages remain
        // only when the page was full and pageIndex < pages. With pages = 3, a full page at index
        // 1 moves pageIndex to 2 and keeps loading false, while the page at index 3 sets loading
        // true and shows the no-more footer. An empty or failed result shows the empty view and
        // the history section again.
        if (isSuccess) {

            List<TopicBean> list2 = JsonUtils.parseList(dataObj, TopicBean.class, "list");
            int pages = JsonUtils.optInt2(dataObj, "pages");

            if (!isEmpty(list2)) {
                if (loadType != 3) {
                    list.clear();
                }
                list.addAll(list2);
                if (list2.size() >= 20 && pageIndex<pages) {
                    loading = false;
                    pageIndex++;
                } else {
                    loading = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
                setVisible(loadLayout);

                historyEmptyView.setVisibility(View.GONE);
            } else {
                this.showToast("未查到对应数据");
                showEmpty();
                historyEmptyView.setVisibility(View.VISIBLE);
            }
            topicAdapter.notifyDataSetChanged();
        } else {
            showToast(json);
            showEmpty();
            setVisible(loadLayout);
            historyEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(int requestCode, int loadType, String json) {
        super.onError(requestCode, loadType, json);
        // Results already on screen stay visible; the empty view and history return only when
        // nothing has been loaded.
        if (isEmpty(list)) {
            showEmpty();
            historyEmptyView.setVisibility(View.VISIBLE);
        }
        dismissLoadingDialog();
    }
}
