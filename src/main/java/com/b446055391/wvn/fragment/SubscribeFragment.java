/*
 * Shows a searchable, pull-to-refresh, paged list of HomeBean rows in an expandable list. The list
 * reloads from the search box, the search icon, the retry tip and IndexBean events posted on
 * EventBus. Every list load goes through loadPage, which creates one HomeRequest on first use and
 * asks it for a (type, sort) pair. The HomeCallback methods implemented here supply the URL,
 * params and progress hooks, and onHomeLoaded receives the rows. The sort value picks the mode: 1
 * replaces the list behind a dialog, 2 is pull-to-refresh, and 3 appends the next page.
 * getRequestParams reads keywords, category, areaId and currentPage, so callers set them before
 * calling loadPage.
 */
package com.b446055391.wvn.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.bellerio.wvn.config.AppConfig;
import com.b446055391.wvn.activity.JobDetailActivity;
import com.b446055391.wvn.adapter.HomeListAdapter;
import com.b446055391.wvn.listener.ItemEventListener;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.AreaBean;
import com.b446055391.wvn.bean.CategoryBean;
import com.b446055391.wvn.bean.HomeBean;
import com.b446055391.wvn.bean.IndexBean;
import com.b446055391.wvn.request.AreaCategoryCallback;
import com.b446055391.wvn.request.HomeRequest;
import com.b446055391.wvn.view.listview.XExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SubscribeFragment extends BaseLazyFragment
        implements HomeListAdapter.GroupClickListener, ItemEventListener, AreaCategoryCallback.AreaCategoryListener,
        HomeRequest.HomeCallback,
        XExpandableListView.XListViewListener {

    private LinearLayout actionLayout;
    private TextView titleText;
    private RelativeLayout categoryLayout;
    private RelativeLayout sortLayout;

    private HomeListAdapter adapter;
    private XExpandableListView listView;

    private HomeRequest subscribePresenter;
    private AreaCategoryCallback areaPresenter;
    private EditText searchInput;
    private ImageView searchIcon;

    private final int spanType = 3;
    /**
     * category, keywords and areaId are sent as list request params; category starts at "0" and is
     * replaced by the position carried in IndexBean events.
     */
    private String category = "0";
    private String sortOrder = "1";
    private String keywords = "";
    private int position;
    private final int permissionRequestCode = 0x42;

    private List<AreaBean> areas;
    private List<HomeBean> list;

    private final int spanCount = 3;
    private final int initialPage = 0;
    private int page = 1;
    private String areaId = "0";
    private boolean firstLoad = true;
    private boolean showLoading = true;

    /**
     * The first lazy load fetches page 1 in replace mode (type 1, sort 1).
     */
    @Override
    public void onLazyLoad() {
        loadPage(1, 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps load(IndexBean) receiving events
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so views, adapter and the area request are
        // set up only on the first inflate.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_award, container, false);
            // When a category name was chosen on HomeFragment, it becomes the initial keywords,
            // and initView shows it in the search box.
            if (!isEmpty(HomeFragment.selectedCategoryName)) {
                keywords = HomeFragment.selectedCategoryName;
            }
            initLoadViews();
            showLoadingState();
            initView();

            // The area list is requested once with 3 as its first argument, and getRequestParams
            // treats 3 as the coordinates-only request.
            loadAreas(3);
        }
        return rootView;
    }

    private void initView() {
        actionLayout = findView(R.id.ll_action);
        setViewSelect(titleText, true);
        searchInput = findView(R.id.et_search);
        searchInput.setText(keywords);
        searchIcon = findView(R.id.img_search);
        listView = findView(R.id.listview);
        setOnClickListener(categoryLayout);
        setOnClickListener(sortLayout);

        // The adapter holds this list; onHomeLoaded changes it in place and then notifies, so the
        // field must not be reassigned.
        list = new ArrayList<>();
        adapter = new HomeListAdapter(activity, listView, list);

        listView.setAdapter(adapter);
        adapter.setClickListener(this);
        adapter.setGroupClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // The keyboard's search action hides the keyboard, takes the trimmed text as keywords and
        // restarts from page 1; returning false lets the default editor handling run as well.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); //隐藏键盘
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    keywords = searchInput.getText().toString().trim();
                    currentPage = 1;
                    loadPage(1, 1);
                }
                return false;
            }
        });
        setOnClickListener(searchIcon);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The icon and the retry tip both restart at page 1; only the retry tip shows the
            // loading state first, and it keeps the text untrimmed.
            case R.id.img_search:
                currentPage = 1;
                keywords = searchInput.getText().toString().trim();
                loadPage(1, 1);
                break;
            case R.id.img_load_tip:
                currentPage = 1;
                showLoadingState();
                keywords = searchInput.getText().toString();
                loadPage(1, 1);
                break;
        }
    }

    /**
     * type and sort are passed unchanged to HomeRequest; the presenter is created on first use and
     * reused for every later page.
     */
    private void loadPage(int type, int sort) {
        if (null == subscribePresenter) {
            subscribePresenter = new HomeRequest(this, true);
        }
        subscribePresenter.request(type, sort);
    }

    private void loadAreas(int page) {
        if (null == areaPresenter) {
            areaPresenter = new AreaCategoryCallback(this, true);
        }
        areaPresenter.request(page, 0);
    }

    @Override
    public String getRequestUrl(int type) {
        return type == 3 ? ApiUrls.apiBaseUrl : ApiUrls.apiBaseUrl;
    }

    /**
     * Type 3 sends only the device coordinates. Any other type sends the paged list query at 20
     * rows per page, built from the current areaId, currentPage, keywords, category and
     * HomeFragment.get_tc_id.
     */
    @Override
    public Map<String, String> getRequestParams(int type, int sort, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        if (type == 3) {
            params.put("lng", AppConfig.longitude);
            params.put("lat", AppConfig.latitude);
        } else {
            params.put("area_id", "" + areaId);
            params.put("lng", AppConfig.longitude);
            params.put("lat", AppConfig.latitude);
            params.put("page", "" + currentPage);
            params.put("size", "20");
            params.put("technician_uid", HomeFragment.get_tc_id);
            params.put("keywords", keywords);
            params.put("category", category);
        }

        return params;
    }

    @Override
    public JSONObject getRequestBody(int type, int sort, Bundle bundle) {
        return null;
    }

    /**
     * Pull-to-refresh (sort 2) shows no dialog because the list header shows progress; other loads
     * show a dialog unless the full-screen loading layout is already visible.
     */
    @Override
    public void onRequestStart(int type, int sort) {
        if (sort != 2) {
            if (loadLayout.getVisibility() != View.VISIBLE) {
                showLoadingDialog("正在搜索...");
            }
        }
    }

    /**
     * Ends whichever indicator onRequestStart could have shown: the refresh header for sort 2, the
     * dialog otherwise.
     */
    @Override
    public void onRequestEnd(int type, int sort, boolean success) {
        if (sort == 2) {
            listView.stopRefresh();
        } else {
            dismissDialog();
        }
    }

    /**
     * Rows replace the list unless sort is 3 (load more), which appends them. A page under 20 rows
     * marks the end: the footer shows no more, and hasMore is set true, which onLoadMore reads as
     * stop. A full page keeps loading open and advances currentPage; for example, page 1 with 20
     * rows leaves currentPage at 2 for the next load-more.
     */
    @Override
    public void onHomeLoaded(int type, int sort, boolean result, String status, List<HomeBean> datas, int totals) {
        if (result && !isEmpty(datas)) {
            if (sort != 3) {
                list.clear();
            }
            list.addAll(datas);
            if (datas.size() < 20) {
                listView.setNoMore(true);
                hasMore = true;
            } else {
                listView.setNoMore(false);
                hasMore = false;
                currentPage++;
            }
            setViewVisible(loadLayout);
        } else {
            // A failed or empty first page clears the list and shows the retry tip; on later pages
            // the existing rows stay and only the footer switches to no more.
            if (currentPage == 1) {
                list.clear();
                showRetryTip();
            } else {
                listView.setNoMore(true);
            }
        }
        adapter.reset();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int luckId, int sort, String status) {
        super.onError(luckId, sort, status);
    }

    /**
     * Areas are stored only on success, so a failed load keeps the previous value, which is null
     * before any success.
     */
    @Override
    public void onAreaCategoryLoaded(int type, int sort, boolean result, String status, List<AreaBean> areas, List<CategoryBean> categories) {
        if (result) {
            this.areas = areas;
        }
    }

    @Override
    public void onItemInserted(int startPosition, int nums) {

    }

    @Override
    public void onItemClick(int position) {
        this.position = position;
        requestCallPermission();
    }

    @Override
    public void onItemLongClick(int position) {
        listView.expandGroup(position);
    }

    private void requestCallPermission() {
        String[] permissions = {Manifest.permission.CALL_PHONE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for permissionRequestCode are handled; an empty result or a first entry
        // that is not granted shows a missing-permission toast.
        if (requestCode == permissionRequestCode) {
            if (isEmpty(grantResults) || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("缺少主要权限");
            }
        }
    }

    @Override
    public void onGroupClick(int groupPosition, int... value) {
    }

    /**
     * Opens JobDetailActivity with the row's address as the goods_id extra; position must be a
     * valid index into list.
     */
    @Override
    public void onItemRemoved(int position, int nums) {
        openActivity(JobDetailActivity.class, "goods_id", list.get(position).getAddress());
    }

    /**
     * hasMore false means the last page was full, so the next page is appended with sort 3;
     * otherwise only the footer's load-more state is stopped and no request is made.
     */
    @Override
    public void onLoadMore() {
        if (!hasMore) {
            loadPage(1, 3);
        } else {
            listView.stopLoadMore();
        }
    }

    /**
     * Restarts from page 1 with the box text, untrimmed, as keywords; sort 2 replaces the list and
     * sends progress to the refresh header.
     */
    @Override
    public void onRefresh2() {
        currentPage = 1;
        keywords = searchInput.getText().toString();
        loadPage(1, 2);
    }

    /**
     * Runs on the main thread for each posted IndexBean: the event's position becomes category,
     * its keyword fills the search box, and page 1 is reloaded in replace mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void load(IndexBean indexBean) {
        logWithTag("" + indexBean.getPosition());
        try {
            category = "" + indexBean.getPosition();
            keywords = indexBean.getKeyword();
            searchInput.setText(keywords);
            currentPage = 1;
            loadPage(1, 1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
