/*
 * Shows the logged-in user's followed job posts as a paged, swipeable list and lets them unfollow
 * a post or open its detail page. Loads and unfollows go through two lazily created
 * JsonObjectCallback objects. Those callbacks ask this fragment for the URL and parameters by
 * request type, then report back through onRequestStart, onRequestEnd, onError and
 * onJsonObjectLoaded. The shared state is currentPage, hasMore, selectedPos and list: the load
 * handlers advance the page and set the end-of-list flag, and the unfollow handler removes the row
 * at selectedPos. The load type passed with each request decides whether a refresh spinner or a
 * dialog is closed, and whether new rows replace the list or are appended.
 */
package com.b446055391.wvn.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.adapter.JobSwipeItemAdapter;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.JobItemBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.ScrollListener;
import com.b446055391.wvn.receiver.SpaceItemDecoration;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.SwipeItemLayout;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FollowItemJobFragment extends BaseLazyFragment implements
        BaseAdapter.OnItemClickListener, JsonObjectCallback.JsonObjectListener {

    /**
     * Rows shown by jobAdapter. The same instance is handed to the adapter in initView and changed
     * in place, so every change is followed by notifyDataSetChanged.
     */
    private List<JobItemBean> list;

    private JobSwipeItemAdapter jobAdapter;
    /**
     * Each is created on first use and reused for later loads or unfollows. Both pass this
     * fragment as listener, so every result arrives in onJsonObjectLoaded keyed by request type.
     */
    private JsonObjectCallback loadRequest, cancelRequest;

    /**
     * onRequestStart shows the loading dialog only for this request type, and only when the load
     * type is not 2.
     */
    private final int loadingType = 4;
    /**
     * Request type for unfollowing; getRequestUrl and buildParams both key on it.
     */
    private final int cancelType = 7;

    /*
        拨打号码
     */
    private String phone = "";

    /**
     * Row whose unfollow was last sent; -1 means none. getRequestParams reads it to build the id,
     * and a successful unfollow removes that row and resets it to -1.
     */
    private int selectedPos = -1;
    int deleteType = 7;
    int sort_id = 2;
    @Override
    public void onLazyLoad() {
        // Starts from the first page with load type 2, so onRequestEnd stops the refresh spinner
        // rather than dismissing a dialog.
        currentPage = 1;
        loadList(1, 2);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // The view is built once and reused, so the EventBus registration also happens once and
        // pairs with the unregister in onDestroy.
        if (rootView == null) {
            EventBus.getDefault().register(this);
            rootView = inflater.inflate(R.layout.fragment_all_order, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            emptyText = "暂时没有数据...";
            // Reloads only when nothing is shown and the end of the list has not been reached; in
            // this class hasMore true marks that the last page was loaded.
            if (isEmpty(list) && !hasMore) {
                currentPage = 1;
                loadList(1, 2);
            }
        } else {
            // Logged out: the retry tip is shown with the login prompt as its text.
            emptyText = "请先尝试登录";
            showRetryTip();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        initLoadViews();
        showLoadingState();
        recyclerView = findView(R.id.recyclerview);
        list = new ArrayList<>();

        jobAdapter = new JobSwipeItemAdapter(activity, list);
        // Starting a swipe on a row records its position and sends the unfollow request at once.
        // Ending the swipe opens that row's detail page, as a tap would.
        jobAdapter.setSwipeListener(new ScrollListener() {
            @Override
            public void onScrollStart(int position) {
                selectedPos = position;
                cancelFollow();

            }

            @Override
            public void onScrollEnd(int position) {

                onItemClick(null,position);

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(jobAdapter);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        initRecyclerView(recyclerView);
        jobAdapter.setItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip: {
                // The retry tip only reloads after checkLogin(true) passes; page 1 is requested
                // with load type 1, which takes the dialog path in onRequestEnd.
                if (checkLogin(true)) {
                    currentPage = 1;
                    showLoadingState();
                    loadList(1, 1);
                }
            }
            break;

            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pull-to-refresh restarts at page 1; load type 2 makes onJsonObjectLoaded replace the
        // list.
        currentPage = 1;
        loadList(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Runs only before the end is reached. Any footer is replaced by the loading footer, and
        // the page held in currentPage is requested with load type 3, which appends instead of
        // clearing.
        if (!hasMore) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadList(1, 3);
        }
        super.onLoadMore();
    }

    private void loadList(int loadingType, int loadType) {
        // Sends nothing unless requireLogin passes. The first argument is matched as the request
        // type (1 is the followed list), and the second is the load type that later picks spinner
        // or dialog and clear or append.
        if (requireLogin()) {
            if (loadRequest == null) {
                loadRequest = new JsonObjectCallback(this, true);
            }
            loadRequest.request(loadingType, loadType);

        }
    }

    private void cancelFollow() {
        if(requireLogin()) {
            if(cancelRequest == null){
                cancelRequest = new JsonObjectCallback(this,true);
            }
            // Load type 0, so onRequestEnd dismisses the dialog rather than a refresh spinner.
            cancelRequest.request(cancelType,0,true,new Bundle[0]);
        }
    }

    @Override
    public String getRequestUrl(int requestType) {
        // 1 is the followed-list request, cancelType unfollows, any other type gets the sign-up URL.
        return requestType == 1 ? ApiUrls.collectRecruitListUrl : (requestType == cancelType?ApiUrls.collectUpdateUrl:ApiUrls.signUpInfoUrl);
    }

    @Override
    public Map<String, String> getRequestParams(int requestType, int loadType, Bundle args) {
        Map<String, String> map = new HashMap<>();

        // A page size of 20 matches the size check in onJsonObjectLoaded; pageIndex comes from
        // currentPage, which that method advances.
        if (requestType == 1) {
            map.put("pageSize", "20");
            map.put("pageIndex", "" + currentPage);
            map.put("status","1");
        } else if (requestType == cancelType) {

            // The id is added only while selectedPos still points into the list; status 2 is sent
            // either way.
            if (selectedPos > -1 && selectedPos < list.size()) {
                map.put("id", "" + list.get(selectedPos).getId());
            }
            map.put("status","2");

        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestType, int loadType, Bundle args) {
        return null;
    }

    @Override
    public void onRequestStart(int requestType, int loadType) {
        if (loadType != 2 && requestType == loadingType) {
            showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onRequestEnd(int requestType, int loadType, boolean success) {
        // Load type 2 means the request came from the refresh path, so only the spinner needs
        // stopping; other loads close the dialog.
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }


    }

    @Override
    public void onError(int requestType, int loadType, String error) {
        logWithTag("eeeeeeeeeeeeeeerrror");
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
        super.onError(requestType, loadType, error);


    }

    @Override
    public void onItemClick(View v, int position, int... args) {

            // Opens the detail page with the row's recId both as the id extra and appended to
            // webJobUrl; exceptions while doing so are printed, not rethrown.
            if (list.get(position) != null) {
                try {


                    openActivity(ShareWebDetailActivity.class,
                            "id",list.get(position).getRecId(),
                            "url", ApiUrls.webJobUrl+list.get(position).getRecId());
                    jobAdapter.notifyDataSetChanged();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }



    }


   @Override
    public void onDialogCancel(int requestType) {
        super.onDialogCancel(requestType);
    }

    /**
     * EventBus delivers any posted String here on the main thread, and it is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String status) {
        logWithTag(status, "EnrollItemFragment" + status);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dials phone only if the first result is a grant; an empty result counts as denied.
        if (requestCode == callPhoneRequestCode) {
            if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.callPhone(activity, phone);
            } else {
                showToast("缺少主要权限");
            }
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestType, int loadType, boolean success, String message, JSONObject jsonObject) {
        if (requestType == 1) {
            // On failure a toast is shown, but parsing still runs and the empty-result branch
            // below sets the display.
            if (!success) {
                showToast(message);

            }
            List<JobItemBean> newList = JsonUtils.parseList(jsonObject,
                    JobItemBean.class, "list");
            if (success && !isEmpty(newList)) {
                // Load type 3 (load more) appends; every other load type replaces the list.
                if (loadType != 3) {
                    list.clear();
                }
                int totalPage = JsonUtils.optInt2(jsonObject, "pages");

                list.addAll(newList);
                // A short page, for example 7 rows, is the end: hasMore is set true and the end
                // footer is shown. A full page of 20 with currentPage 1 and pages 3 sets hasMore
                // false and moves currentPage to 2 for the next onLoadMore. A full page on the
                // last page also ends the list.
                if (newList.size() < 20) {
                    hasMore = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                } else if (currentPage < totalPage) {
                    hasMore = false;
                    currentPage++;
                } else {
                    hasMore = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }
                setViewVisible(loadLayout);
            } else {

                // Either nothing came back or the request failed. On page 1 the list is emptied
                // and the retry tip shown; on later pages the loaded rows stay and only the end
                // footer is added.
                if (currentPage == 1) {
                    list.clear();
                    showRetryTip();
                } else {
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");

                }

            }

            jobAdapter.notifyDataSetChanged();
        } else if (requestType == cancelType) {
            // The row is removed only if the unfollow succeeded and the position is still in
            // range; the server message is toasted in every case.
            if(success&&selectedPos>-1&& selectedPos<list.size()){
                list.remove(selectedPos);
                jobAdapter.notifyDataSetChanged();
                selectedPos = -1;
                // When the last row is removed, the retry tip is shown.
                if(isEmpty(list)) {
                    showRetryTip();
                }
            }
            showToast(message);
        }
    }
}
