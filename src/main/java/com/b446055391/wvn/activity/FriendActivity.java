/*
 * Lists one of three user groups, chosen by the "type" extra, which also sets the title, endpoint,
 * header counts and search hint. FriendListRequest reads the URL and paging parameters back from
 * this activity and delivers each page to onFriendListLoaded. That callback replaces or extends
 * the shared list and updates the inherited pageIndex and loading fields that onLoadMore relies
 * on. The callbacks treat requestType 3 as an append and 2 as a refresh that drives the swipe
 * spinner. Tapping a row opens a reusable bottom dialog that can open that user's resume in a web
 * page or restart at the main screen.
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
import com.b446055391.wvn.adapter.FriendAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.FriendBean;
import com.b446055391.wvn.bean.ProfileBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.FriendListRequest;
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
 * 子代理、注册用户、送工用户
 */
public class FriendActivity extends BaseActionbarActivity implements BaseAdapter.OnItemClickListener,
        FriendListRequest.FriendListCallback {

    private ProfileBean profile;
    private TextView currentChildText, totalChildText;
    /**
     * Values 1 and 2 pick their own title, endpoint and counts; any other value falls into the
     * third branch everywhere.
     */
    private int type = 1;
    private FriendAdapter friendAdapter;
    private List<FriendBean> list;
    private FriendListRequest friendLoader;

    private String searchKeyword = "";

    private EditText searchEdit;
    private long lastSearchTime = 0;
    private View cancelView, okView, resumeView;
    private Dialog resumeDialog;
    /**
     * The row index saved when the dialog opens and read when the resume button is pressed.
     */
    private int selectedPosition;

    /**
     * Filled only for type 3, from the "totalDispatch" extra; it replaces the profile's current
     * count in the header.
     */
    private int totalDispatch = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        initActionbar();

        type = getIntent().getIntExtra("type", type);
        setTitleText(type == 1 ? "我的子代理" :
                (type == 2 ? "我的注册用户" : "我的送工用户"));

        failImageRes = R.drawable.error_searchnodata;

        initView();
        // The first load starts before initData; this works because the request reads only
        // pageIndex and searchKeyword, not the header fields initData sets.
        loadFriends(2);
        initData();
    }

    private void initData() {
        // The extra is checked for null and type before the cast, so a missing or different object
        // leaves profile null and the header texts unchanged.
        if (null != getIntent().getSerializableExtra("ety") &&
                getIntent().getSerializableExtra("ety") instanceof ProfileBean) {
            profile = (ProfileBean) getIntent().getSerializableExtra("ety");
        }
        if (null != profile) {
            String s1 = "当前" + profile.getChildren() + "人";
            String s2 = "最多" + profile.getTotalChildren() + "人";
            if (type == 2) {
                s1 = "当前" + profile.getSubordinate() + "人";
                s2 = "最多" + profile.getTotalSubordinate() + "人";
            } else if (type == 3) {
                totalDispatch = getIntent().getIntExtra("totalDispatch", totalDispatch);
                s1 = "当前" + totalDispatch + "人";
                s2 = "最多" + profile.getTotalSubordinate() + "人";
            }
            // Span bounds 2 and length - 1 colour only the number, leaving the two-character
            // prefix and the one-character suffix uncoloured.
            TextSpanUtils.setColorSpan(currentChildText, s1,
                    getResources().getColor(R.color.theme), 2, s1.length() - 1);
            TextSpanUtils.setColorSpan(totalChildText, s2,
                    getResources().getColor(R.color.theme), 2, s2.length() - 1);
        }
        searchEdit.setHint((type == 1 ? "子代理" : "用户") + "名称或手机号");
    }

    private void initView() {
        initLoadViews();
        showLoading();

        currentChildText = findView(R.id.tv_current_child);
        totalChildText = findView(R.id.tv_all_child);
        recyclerView = findView(R.id.recyclerview);

        list = new ArrayList<>();
        friendAdapter = new FriendAdapter(activity, list);
        friendAdapter.setType(type);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(friendAdapter);

        initRecyclerView(recyclerView);
        friendAdapter.setItemClickListener(this);

        searchEdit = findView(R.id.et_search);
        setOnClickListener(findView(R.id.img_search_action));
        // Only the keyboard's search action triggers a search; returning false lets the editor
        // still do its default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = searchEdit.getText().toString();
                    searchFriends();
                }
                return false;
            }
        });
    }

    private void searchFriends() {
        searchKeyword = searchEdit.getText().toString();

        // A search within 500 ms of the last load of any kind is ignored, because loadFriends
        // stamps lastSearchTime on every call. The keyword is still updated, so the next accepted
        // load uses it.
        if (System.currentTimeMillis() - lastSearchTime > 500) {
            pageIndex = 1;
            loadFriends(2);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_search_action:
                searchFriends();
                break;
            case R.id.bt_dialog_ok:
                // Finishes every activity on the stack before opening the main screen at tab 0.
                ActivityStack.getInstance().finishAll();
                startActivity(MainActivity.class, "tab", 0);
                break;
            case R.id.img_cancle:
                resumeDialog.dismiss();
                break;
            case R.id.bt_dialog_resume:
                // Checks the upper bound and that the row is not null; the resume id is appended
                // to the web resume URL for the detail page.
                if (selectedPosition < list.size() && null != list.get(selectedPosition)) {
                    int resumeId = list.get(selectedPosition).getResumeId();
                    startActivity(ResumeWebDetailActivity.class, "id", resumeId,
                            "url", ApiUrls.webResumeUrl + resumeId);
                    resumeDialog.dismiss();
                } else {
                    showToast("用户未编辑简历");
                }
                break;
            case R.id.img_load_tip:
                // A retry from the error tip resets to the first page and shows the full loading
                // view instead of the swipe spinner.
                pageIndex = 1;
                showLoading();
                loadFriends(1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        loadFriends(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // loading is true once the last page has arrived, which blocks further appends. The footer
        // container is cleared first so only the load-more footer shows.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);//显示加载更多
            loadFriends(3);
        }
        super.onLoadMore();
    }

    private void loadFriends(int requestCode) {
        if (friendLoader == null) {
            friendLoader = new FriendListRequest(this, true);
        }

        // Stamped on every load, so refreshes, retries and appends also hold back searches for 500
        // ms.
        lastSearchTime = System.currentTimeMillis();
        friendLoader.request(0, requestCode, true);
    }

    @Override
    public void onItemClick(View v, int position, int... intArray) {
        showResumeDialog(position);
    }

    private void showResumeDialog(int position) {

        this.selectedPosition = position;
        // The dialog and its three button listeners are built only on the first tap and then
        // reused; later taps only update selectedPosition.
        if (isEmpty(resumeDialog)) {
            View view = inflateView(R.layout.dialog_recommend_resume);
            AutoUtils.auto(view);
            okView = findView(R.id.bt_dialog_ok, view);
            resumeView = findView(R.id.bt_dialog_resume, view);
            cancelView = findView(R.id.img_cancle, view);
            setOnClickListener(okView);
            setOnClickListener(cancelView);
            setOnClickListener(resumeView);
            resumeDialog = BottomDialog.initDialog(activity, view);
        }
        resumeDialog.show();
    }

    @Override
    public void onFriendListLoaded(int requestCode, int requestType, boolean success, String msg, List<FriendBean> data, int pages) {
        emptyText = TextUtils.isEmpty(searchKeyword) ? "暂时没有数据!" : "查无此人";

        // Only requestType 3 appends to the list; any other type clears it first, so a refresh or
        // search starts from an empty list.
        if (requestType != 3) {
            list.clear();
        }
        // A null or empty page goes to showEmpty without changing pageIndex or loading.
        if (!isEmpty(data)) {
            list.addAll(data);
            // A page shorter than the 20 requested rows, or pageIndex reaching pages, ends paging:
            // loading becomes true and the no-more footer replaces the load-more one. Example:
            // with pages = 3, full pages at pageIndex 1 and 2 advance it to 3, and the next full
            // page at 3 ends paging.
            if (data.size() < 20 || pageIndex >= pages) {
                loading = true;
                if (recyclerView.getFooterViewCount() > 0) {
                    recyclerView.getFooterContainer().removeAllViews();
                }
                recyclerView.addFooterView(footView);//显示没有更多加载的数据
                setFootText("没有更多数据");
            } else if (pageIndex < pages) {
                loading = false;
                pageIndex++;
            }
            setVisible(loadLayout);
        } else {
            showEmpty();
        }
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return 1 == type ? ApiUrls.agentChildrenUrl :
                ((2 == type) ? ApiUrls.agentSubordinateUrl : ApiUrls.agentOnDutyUrl);
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int requestType, Bundle params) {
        Map<String, String> map = new HashMap<>();
        // pageIndex starts at 1; the page size of 20 must match the 20 checked in
        // onFriendListLoaded for end detection.
        map.put("pageNumber", pageIndex + "");
        map.put("pageSize", "20");
        // The keyword is sent as subAccount only when it is non-empty, so an empty search lists
        // everyone.
        if (!TextUtils.isEmpty(searchKeyword)) {
            map.put("subAccount", searchKeyword);
        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int requestType, Bundle params) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int requestType) {
        // Only refresh-type requests turn the swipe spinner on here and off in onRequestEnd.
        if (requestType == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int requestType, boolean success) {
        if (requestType == 2) {
            recyclerView.setRefreshing(false);
        }
    }
}
