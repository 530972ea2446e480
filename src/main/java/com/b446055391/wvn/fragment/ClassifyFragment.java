/*
 * Shows a paged list of recruitment jobs that can be filtered by city, salary, job labels and
 * posts. Requests go through a JobListRequest, which calls back into this fragment for the URL and
 * query parameters and then delivers the parsed jobs. Filter changes arrive as FilterSelectBean
 * events; each one resets paging to page 1 and reloads. The integer state passed with each request
 * picks the mode: 3 appends a further page, and any other value replaces the list. Every finished
 * request is announced on the EventBus with the string "classNetFinish".
 */
package com.b446055391.wvn.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.JobsListAdapter;
import com.b446055391.wvn.base.ScrollAbleFragment;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.b446055391.wvn.bean.JobItemBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.ItemEventListener;
import com.b446055391.wvn.request.JobListRequest;
import com.b446055391.wvn.view.listview.SExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @description：分类列表 fragment
 */
public class ClassifyFragment extends ScrollAbleFragment implements JobsListAdapter.JobClickListener, ItemEventListener, JobListRequest.JobListCallback, SExpandableListView.LoadMoreListener{

    /**
     * Expandable list that shows the jobs and drives load-more. The adapter reads from list, and
     * onJobListLoaded fills that same list.
     */
    private SExpandableListView listView;
    private List<JobItemBean> list;
    private JobsListAdapter adapter;

    private JobListRequest dataLoader;
    private int position;//第几项
    private String displayorder = "1";//排序方式

    private String salary = "";//薪水
    private String post = "";//职业
    private String welfare = "";//工作标签
    /**
     * City code kept as a string. The value "0" or an empty value means no city filter; see
     * getRequestParams.
     */
    private String city_id = "0";//城市id

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    /**
     * The first display loads with state 1, which replaces the list.
     */
    @Override
    public void onLazyLoad() {
        requestData(1, 1);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the fragment is registered on the EventBus only while rootView is
        // null. A repeated call reuses rootView and does not register a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify, container, false);
            initView();
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initView() {
        listView = findView(R.id.listview);
        list = new ArrayList<>();
        adapter = new JobsListAdapter(activity, listView, list);
        listView.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setJobClickListener(this);
        listView.setLoadingMoreEnabled(true);
        listView.setmLoadingListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                showLoadingState();
                requestData(1, 1);
                break;
        }
    }


    /**
     * One JobListRequest is created lazily and reused for every page. mType is always 1 in this
     * fragment.
     */
    private void requestData(int mType, int state) {
        if (dataLoader == null) {
            dataLoader = new JobListRequest(this, true);
        }
        dataLoader.request(mType, state);
    }

    @Override
    public String getRequestUrl(int mType) {
        return ApiUrls.ssoEntRecruitPageUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int mType, int state, Bundle args) {

        Map<String, String> map = new HashMap<>();
        // Page size is fixed at 20. onJobListLoaded compares the returned count with it to decide
        // whether another page exists.
        map.put("pageIndex", "" + currentPage);
        map.put("pageSize", "20");

        // longCode is added only for a real city. When city_id is "0" or empty, no city filter is
        // sent.
        if(!"0".equals(city_id) && !isEmpty(city_id)){
            map.put("longCode", city_id);
        }
        if (!TextUtils.isEmpty(salary)) {//薪水
            map.put("salary", salary);
        }
        if (!TextUtils.isEmpty(post)) {//岗位
            map.put("post", post);
        }
        if (!TextUtils.isEmpty(welfare)) {//工作标签
            map.put("welfare", welfare);
        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int mType, int state, Bundle args) {
        return null;
    }

    @Override
    public void onRequestStart(int mType, int state) {
        // State 2 marks a pull-to-refresh.
        if (state == 2) recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestEnd(int mType, int state, boolean success) {
        // Posted when a request ends, whether it succeeded or not, so subscribers know the network
        // load has finished.
        EventBus.getDefault().post("classNetFinish");//网络加载完成
    }

    @Override
    public void onJobListLoaded(int mType, int state, boolean success, String message, List<JobItemBean> list, int jobCounts) {
        if (success) {
            // State 3 is a load-more and appends; any other state replaces the current items.
            if (state != 3) this.list.clear();
            this.list.addAll(list);
            // A short page is the last page: hasMore becomes true and the list shows its no-more
            // footer. A full page of 20 sets hasMore to false and advances currentPage, so page 2
            // with 20 items leads to page 3 on the next load-more.
            if (list.size() < 20) {//数量少于20 没有更多数据
                hasMore = true;
                listView.setNoMore(true);
                listView.finishNoMore();

            } else {
                listView.finishLoadMore();
                hasMore = false;
                currentPage++;
            }
            adapter.notifyDataSetChanged();
            // When nothing is left to show, the retry tip appears; otherwise loadLayout is passed
            // to setViewVisible.
            if (isEmpty(this.list)) showRetryTip();
            else setViewVisible(loadLayout);
        } else {
            logWithTag(message);
            // A failed load marks load-more as failed and keeps the items already shown. The retry
            // tip appears only if the list is empty.
            listView.failLoadMore();
            showToast(message);
            if (isEmpty(this.list)) showRetryTip();
        }
    }

    @Override
    public void onError(int mType, int state, String error) {
        super.onError(mType, state, error);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onJobClick(int type, int... pos) {

    }

    @Override
    public void onItemClick(int position) {
        // Remembers the tapped row index.
        this.position = position;
    }

    @Override
    public void onItemLongClick(int pos) {
        // A long press expands the group at that position.
        listView.expandGroup(pos);
    }

    @Override
    public void onItemInserted(int positionStart, int itemCount) {

    }

    @Override
    public void onItemRemoved(int positionStart, int itemCount) {

    }

    /**
     * Applies a filter selection from the EventBus on the main thread. The city is copied from the
     * bean whenever the bean is non-null. Salary, labels and posts are each reset to empty unless
     * the bean carries them. A null bean keeps every filter but still reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(FilterSelectBean bean) {
        logWithTag("ClassifyFragment");
        logWithTag(Boolean.toString(getUserVisibleHint()) + "tag_load");
        logWithTag(Boolean.toString(isHidden()) + "tag_load");
        if (bean != null) {
            city_id = bean.getCity_id();
            // If the bean has no salary, no labels and no posts, all three filters are cleared
            // together.
            if (bean.getCalaryBean() != null || !isEmpty(bean.getListJobLabels()) || !isEmpty(bean.getListPosts())) {
                if (bean.getCalaryBean() != null) {//薪资
                    salary = bean.getCalaryBean().getName();
                } else {
                    salary = "";
                }
                // Job label codes (getSn) are joined with commas into welfare; for example, codes
                // 3 and 5 give "3,5". The loop adds a trailing comma, which the next step removes.
                if (!isEmpty(bean.getListJobLabels())) {//工作标签
                    StringBuffer post = new StringBuffer();
                    for (DictPostBean postBean : bean.getListJobLabels()) {
                        post.append(postBean.getSn() + ",");
                    }
                    if (post.length() > 0) post.delete(post.length() - 1, post.length());
                    welfare = post.toString();
                } else {
                    welfare = "";
                }
                // Post codes are joined the same way and end up in the post filter.
                if (!isEmpty(bean.getListPosts())) {//岗位
                    StringBuffer welfare = new StringBuffer();
                    for (DictPostBean welfareBean : bean.getListPosts()) {
                        welfare.append(welfareBean.getSn() + ",");
                    }
                    if (welfare.length() > 0)
                        welfare.delete(welfare.length() - 1, welfare.length());
                    post = welfare.toString();
                } else {
                    post = "";
                }

            } else {
                welfare = "";
                salary = "";
                post = "";
            }
        }

        // Any filter event restarts from page 1. It clears the no-more flag on the list, then
        // reloads with state 1, which replaces the items.
        currentPage = 1;
        listView.setNoMore(false);
        requestData(1, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A further page is requested with state 3 only while hasMore is false, that is, after a full
     * page.
     */
    @Override
    public void onLoadMore() {
        if (!hasMore) {
            requestData(1, 3);
        }
    }
}
