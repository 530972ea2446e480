/*
 * Shows a paged list of CompanyBean rows with swipeable items. A swipe action sends an update
 * request for one row, which is removed from the list when that response arrives. List requests
 * use type 1 and the update uses detailType 7; both go through JsonObjectCallback, which calls
 * back into getRequestUrl, getRequestParams and onJsonObjectLoaded here. Paging uses the inherited
 * currentPage and hasMore: refresh resets to page 1 and load-more appends. selectedPosition holds
 * the row being updated from the swipe callback until its response removes it and resets the index
 * to -1.
 */
package com.b446055391.wvn.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.adapter.CompanySwipeItemAdapter;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.BaseLazyFragment;
import com.b446055391.wvn.bean.CompanyBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.ScrollListener;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.receiver.SpaceItemDecoration;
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

public class FollowItemCompanyFragment extends BaseLazyFragment implements BaseAdapter.OnItemClickListener,
        JsonObjectCallback.JsonObjectListener {
    /**
     * Request type for which onRequestStart shows the loading dialog, when loadType is not 2.
     */
    private final int loadingType = 4;
    private final int detailType = 7;
    private List<CompanyBean> list;
    /**
     * -1 means no row is pending. getRequestParams and the update response both check that it lies
     * within list bounds before using it.
     */
    private int selectedPosition = -1;

    private JsonObjectCallback pageRequest;
    private JsonObjectCallback detailRequest;

    private CompanySwipeItemAdapter companyAdapter;
    private String phone = "";

    int viewType = 3, sort_id = 2;

    @Override
    public void onLazyLoad() {
        // First load asks for page 1 with loadType 2, so onRequestEnd stops the refresh indicator.
        currentPage = 1;
        requestList(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater,
                                      ViewGroup container,
                                      Bundle bundle) {
        // rootView is kept across view recreation, so EventBus registration and initView run once
        // per fragment; onDestroy unregisters.
        if (rootView == null) {
            EventBus.getDefault().register(this);
            rootView = inflater.inflate(R.layout.fragment_all_order,
                    container,
                    false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkLogin(false)) {
            emptyText = "暂时没有数据...";
            // Refetches only when nothing is loaded and hasMore is false.
            if (isEmpty(list) && !hasMore) {
                currentPage = 1;
                requestList(1, 2);
            }
        } else {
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

        // Sets 10-pixel left and right margins directly on the RecyclerView's existing layout
        // params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        params.leftMargin = 10;
        params.rightMargin = 10;

        // The adapter shares this list, so removing a row and calling notifyDataSetChanged updates
        // the screen.
        list = new ArrayList<>();
        companyAdapter = new CompanySwipeItemAdapter(activity, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(companyAdapter);
        initRecyclerView(recyclerView);

        // onScrollStart stores the row and sends the update request; onScrollEnd opens the row's
        // detail just as a tap would.
        companyAdapter.setListener(new ScrollListener() {
            @Override
            public void onScrollStart(int position) {
                selectedPosition = position;
                requestCancelItem();
            }

            @Override
            public void onScrollEnd(int position) {
                onItemClick(null, position);
            }
        });
        // Adds the swipe touch handling that lets rows slide, plus a SpaceItemDecoration built
        // with 2.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        companyAdapter.setItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry tip tapped: reloads page 1 with loadType 1, which ends by dismissing a dialog.
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    currentPage = 1;
                    showLoadingState();
                    requestList(1, 1);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        currentPage = 1;
        requestList(1,
                2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // When hasMore is false, the load-more footer replaces any existing footer and currentPage
        // is requested with loadType 3, which appends.
        if (!hasMore) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            requestList(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * 请求列表
     */
    private void requestList(int requestType, int loadType) {
        if (requireLogin()) {
            if (pageRequest == null) {
                pageRequest = new JsonObjectCallback(this, true);
            }
            pageRequest.request(requestType, loadType);
        }
    }

    /**
     * Sends the update request for selectedPosition, which must be set first because
     * getRequestParams reads it while building the request.
     */
    private void requestCancelItem() {
        if (requireLogin()) {
            if (detailRequest == null) {
                detailRequest = new JsonObjectCallback(this, true);
            }
            detailRequest.request(detailType, 0, true);
        }
    }

    @Override
    public String getRequestUrl(int type) {
        // Type 1 lists companies, detailType 7 sends the update, and any other type goes to
        // signUpInfoUrl.
        return type == 1 ? ApiUrls.collectEnterpriseListUrl : type == detailType ? ApiUrls.collectUpdateUrl : ApiUrls.signUpInfoUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int type, int loadType, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        // List requests filter with status 1; page size 20 pairs with the fewer-than-20 end check.
        if (type == 1) {
            params.put("pageSize", "20");
            params.put("pageIndex", currentPage + "");
            params.put("status", "1");
        } else if (type == detailType) {
            // id is added only for an in-range index, so a stale index sends status 2 without an
            // id.
            if (selectedPosition > -1 && selectedPosition < list.size())
                params.put("id", list.get(selectedPosition).getId() + "");
            params.put("status", "2");
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int type, int loadType, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int type, int loadType) {
        if (loadType != 2 && type == loadingType) {
            showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onRequestEnd(int type, int loadType, boolean hasError) {
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onError(int type, int loadType, String error) {
        logWithTag("eeeeeeeeeeeeeeerrror");
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissDialog();
        }
        super.onError(type, loadType, error);
    }

    @Override
    public void onItemClick(View view, int position, int... viewType) {
        if (list.get(position) == null)
            return;
        try {
            // Opens the web detail with the enterprise id as an Integer and a URL made by
            // appending that id to webCompanyUrl. A non-numeric id throws in Integer.valueOf and
            // is caught, so nothing opens.
            openActivity(ShareWebDetailActivity.class, "id", Integer.valueOf(list.get(position).getEntId()), "url", ApiUrls.webCompanyUrl + list.get(position).getEntId());
            companyAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogCancel(int type) {
        super.onDialogCancel(type);
    }

    /**
     * 接收事件，MainThread回调，在主线程执行
     *
     * @param msg 事件内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * JSON对象监听
     */
    @Override
    public void onJsonObjectLoaded(int type,
                                   int loadType,
                                   boolean error,
                                   String msg,
                                   JSONObject json) {
        // A list response with the error flag false shows msg as a toast; rows are merged only
        // when the flag is true and the parsed list is non-empty.
        if (type == 1) {
            if (!error) {
                showToast(msg);
            }
            List<CompanyBean> rList = JsonUtils.parseList(json,
                    CompanyBean.class,
                    "list");
            if (error && !isEmpty(rList)) {
                // Load-more (loadType 3) appends; other load types replace the list.
                if (loadType != 3) {
                    list.clear();
                }
                int pageIndex = JsonUtils.optInt2(json,
                        "pages");
                list.addAll(rList);
                // Ends paging when fewer than 20 rows arrive or currentPage is at least "pages".
                // For example, with pages 2 and currentPage 1 and 20 rows, currentPage becomes 2
                // and hasMore stays false.
                if (rList.size() < 20 || currentPage >= pageIndex) {
                    hasMore = true;
                    if (recyclerView.getFooterViewCount() > 0) {
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                } else {
                    hasMore = false;
                    currentPage++;
                }
                setViewVisible(loadLayout);
            } else {
                // On page 1, an empty or flagged-false response clears the list and shows the
                // retry tip; on later pages it only shows the end footer.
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
            companyAdapter.notifyDataSetChanged();
        } else if (type == detailType) {
            // Update response: when the flag is true and the index is still valid, the row is
            // removed and selectedPosition reset to -1, and an emptied list shows the retry tip.
            // msg is toasted in every case.
            if (error && selectedPosition > -1 && selectedPosition < list.size()) {
                list.remove(selectedPosition);
                companyAdapter.notifyDataSetChanged();
                selectedPosition = -1;
                if(isEmpty(list)){
                    showRetryTip();
                }
            }
            showToast(msg);
        }
    }
}
