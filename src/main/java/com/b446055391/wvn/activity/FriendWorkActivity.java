/*
 * Shows a paged, searchable list of one of three user groups, chosen by the "type" intent extra
 * and loaded through a FriendWorkListRequest that calls back here for its URL, parameters and
 * results. onCreate builds the views before initData, because initData writes into the header text
 * views and the search hint found in initView. Refresh, search and the retry tip set pageIndex to
 * 1 and replace the list, while load-more appends the next page. Tapping a row opens a bottom
 * dialog, and selectedIndex, shared with onClick, picks that row's resume.
 */
package com.b446055391.wvn.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.FriendWorkAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.FriendWorkBean;
import com.b446055391.wvn.bean.ProfileBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.FriendWorkListRequest;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.TextSpanUtils;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 子代理 / 注册用户 / 送工用户列表
 */
public class FriendWorkActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,
        FriendWorkListRequest.FriendWorkListCallback {
    private FriendWorkAdapter adapter;
    private List<FriendWorkBean> list;
    private TextView totalChildText;
    private TextView currentChildText;
    private int type = 1; // 1 - 子代理  2 - 注册用户  3 - 送工用户
    private String searchKeyword = "";
    private EditText searchInput;
    /**
     * Set at the start of every request; search() drops a new search that comes within 500 ms of
     * it.
     */
    private long lastRequestTime = 0L;
    private Dialog resumeDialog;
    private View confirmButton, resumeButton, closeButton;
    /**
     * Row index stored by showResumeDialog and read when the dialog's resume button is clicked.
     */
    private int selectedIndex;
    private FriendWorkListRequest friendListRequest;
    private ProfileBean profile;
    private int totalDispatch = 0;//送工用户总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        initActionbar();
        // Falls back to 1 when the intent has no "type" extra.
        type = getIntent().getIntExtra("type", type);
        setTitleText(type == 1 ? "我的子代理" : type == 2 ? "我的注册用户" : "我的送工用户");
        this.failImageRes = R.drawable.error_searchnodata;
        initView();
        requestList(2);
        initData();
    }

    private void initData() {
        if(null != getIntent().getSerializableExtra("ety") &&
                getIntent().getSerializableExtra("ety") instanceof ProfileBean){
            profile = (ProfileBean) getIntent().getSerializableExtra("ety");
        }
        if(null != profile) {
            // These strings are for type 1 and are replaced below for types 2 and 3.
            String cur = "当前" + profile.getChildren()+"人", total = "最多" + profile.getTotalChildren() + "人";
            if(this.type == 2){
                cur = "当前" +
                profile.getSubordinate()+"人";
                total = "最多" +
                profile.getTotalSubordinate()+"人";
            }else if(3 == this.type){
                // For type 3 the current count comes from the intent extra (default 0), and the
                // maximum reuses the subordinate total.
                totalDispatch = getIntent().getIntExtra("totalDispatch", totalDispatch);
                cur = "当前" +
                        totalDispatch+"人";
                total = "最多" +
                        profile.getTotalSubordinate()+"人";
            }
            // The colour range runs from 2 to length-1, so for "当前12人" (length 5) it is 2 to 4:
            // the prefix and the trailing "人" are left out.
            TextSpanUtils.setColorSpan(currentChildText,
                    cur,
                    getResources().getColor(R.color.theme), 2, cur.length() - 1);
            TextSpanUtils.setColorSpan(totalChildText,
                    total,
                    getResources().getColor(R.color.theme), 2, total.length() - 1);
        }

        // Types 2 and 3 both use the generic "用户" hint.
        searchInput.setHint((this.type == 1?"子代理":"用户")+"名称或手机号");
    }

    private void initView() {
        this.initLoadViews();
        showLoading();
        currentChildText = findView(R.id.tv_current_child);
        totalChildText = findView(R.id.tv_all_child);

        // recyclerView, pageIndex, loading and footView are base-class fields used by the paging
        // logic below.
        recyclerView = findView(R.id.recyclerview);
        list = new ArrayList<FriendWorkBean>();
        adapter = new FriendWorkAdapter(activity, list);

        adapter.setType(type);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(adapter);
        initRecyclerView(recyclerView);
        adapter.setItemClickListener(this);

        searchInput = findView(R.id.et_search);
        setOnClickListener(findView(R.id.img_search_action));
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = searchInput.getText().toString();
                    search();
                }
                // Returning false leaves the IME's default handling of the action in place.
                return false;
            }
        });
    }

    private void search() {
        searchKeyword = searchInput.getText().toString();
        // Inside the 500 ms window the new keyword is still stored but no request is sent.
        if (System.currentTimeMillis() - lastRequestTime > 500L) {
            pageIndex = 1;
            requestList(2);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.img_search_action:
                search();
                break;
            case R.id.bt_dialog_ok: {
                // Closes every activity on the stack and reopens MainActivity on tab 0.
                ActivityStack.getInstance().finishAll();
                startActivity2(MainActivity.class, "tab", 0);
            }
            break;
            case R.id.img_cancle: {
                resumeDialog.dismiss();
            }
            break;
            case R.id.bt_dialog_resume: {
                // The index check covers a list that shrank after the dialog opened, for example
                // after a refresh. A row with no subordinate only gets a toast.
                if (selectedIndex < list.size() && list.get(selectedIndex).getSubordinate() != null) {
                    startActivity2(ResumeWebDetailActivity.class, "id", list.get(selectedIndex).getSubordinate().getResumeId(), "url", ApiUrls.webResumeUrl
                            + list.get(selectedIndex).getSubordinate().getResumeId());
                    resumeDialog.dismiss();
                } else {
                    showToast("用户未编辑简历");
                }
            }
            break;
            case R.id.img_load_tip:
                // Retry uses reqType 1, so the loading view shows instead of the pull-to-refresh
                // spinner, which onRequestStart starts only for type 2.
                pageIndex = 1;
                showLoading();
                requestList(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        requestList(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // loading is set true once the last page has arrived, so this stops requests past the end.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            requestList(3);
        }
        super.onLoadMore();
    }

    /**
     * 加载列表
     */
    private void requestList(int reqType) {
        // Created once and reused for every later page, search and refresh.
        if (friendListRequest == null) {
            friendListRequest = new FriendWorkListRequest(this, true);
        }
        lastRequestTime = System.currentTimeMillis();
        // reqType 1 is retry, 2 is refresh or search, 3 is load-more. It comes back unchanged in
        // the callbacks.
        friendListRequest.request(0, reqType, true);
    }

    @Override
    public void onItemClick(View v, int position, int... action) {
        showResumeDialog(position);
    }

    private void showResumeDialog(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (isEmpty(resumeDialog)) {
            View view = inflateView(R.layout.dialog_recommend_resume);
            AutoUtils.auto(view);
            confirmButton = findView(R.id.bt_dialog_ok, view);
            resumeButton = findView(R.id.bt_dialog_resume, view);
            closeButton = findView(R.id.img_cancle, view);
            setOnClickListener(confirmButton);
            setOnClickListener(closeButton);
            setOnClickListener(resumeButton);
            resumeDialog = BottomDialog.initDialog(activity, view);
        }
        resumeDialog.show();
    }

    @Override
    public void onFriendWorkListLoaded(int pageType, int reqType, boolean success, String msg,
                                       List<FriendWorkBean> list, int totalPage) {
        // The empty message depends on whether a search keyword is set.
        emptyText = TextUtils.isEmpty(searchKeyword) ? "暂时没有数据!" : "查无此人";
        // Only load-more (3) keeps the rows already shown.
        if (reqType != 3) {
            this.list.clear();
        }
        if (!isEmpty(list)) {
            this.list.addAll(list);
            // A page is the last when it has fewer than 20 items (the page size) or pageIndex has
            // reached totalPage. For example, 20 items with pageIndex 1 and totalPage 3 sets
            // loading false and moves pageIndex to 2.
            if (list.size() < 20 || pageIndex >= totalPage) {
                this.loading = true;
                if (recyclerView.getFooterViewCount() > 0) {
                    recyclerView.getFooterContainer().removeAllViews();
                }
                recyclerView.addFooterView(footView);
                this.setFootText("没有更多数据");
            } else if (pageIndex < totalPage) {
                this.loading = false;
                pageIndex++;
            }
            setVisible(loadLayout);
        } else if (reqType == 3 && !this.list.isEmpty()) {
            // Earlier pages stay shown; the load-more footer is replaced.
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            // On failure only a toast is shown and loading is left as it was. A successful empty
            // page marks the end of the list.
            if (!success) {
                showToast(TextUtils.isEmpty(msg) ? "加载失败" : msg);
            } else {
                this.loading = true;
                recyclerView.addFooterView(footView);
                this.setFootText("没有更多数据");
            }
        } else {
            // Reached when a first page returns nothing, or a load-more returns nothing while no
            // rows are shown.
            showEmpty();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getRequestUrl(int pageType) {
        // Type 1 uses the children endpoint, 2 the subordinate one, and any other value the
        // on-duty one.
        return 1 == type ? ApiUrls.agentChildrenUrl : 2 == type ?
                ApiUrls.agentSubordinateUrl : ApiUrls.agentOnDutyUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int pageType, int reqType, Bundle b) {
        Map<String, String> params = new HashMap<String, String>();
        // pageIndex is read when the request is built, so callers set it before requestList.
        params.put("pageNumber", "" + pageIndex);
        params.put("pageSize", "20");
        if (!TextUtils.isEmpty(searchKeyword)) {
            // The keyword is sent as subAccount only when it is not empty.
            params.put("subAccount", searchKeyword);
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int pageType, int reqType, Bundle b) {
        // No body is sent; the query parameters carry everything.
        return null;
    }

    @Override
    public void onRequestStart(int pageType, int reqType) {
        // Only refresh-type requests drive the pull-to-refresh spinner.
        if (reqType == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int pageType, int reqType, boolean success) {
        if (reqType == 2) {
            recyclerView.setRefreshing(false);
        }
    }
}
