/*
 * Shows a paged list of coupon items for the group code passed in the intent, with each page
 * fetched through a CouponListCallback that asks this activity for its URL and parameters and then
 * reports back to onCouponListLoaded. Load type 2 (first load and pull-to-refresh) toggles the
 * refresh spinner, type 1 is the retry from the load tip, and type 3 is load-more, the only type
 * that appends rather than replaces. pageIndex advances only while fewer items are held than the
 * server's total, and setting loading to true stops further load-more calls. Tapping a usable item
 * writes the selection into HomeFragment's static fields, opens MainActivity on tab 1 and posts an
 * IndexBean on the EventBus.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.CouponComboAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.CouponBean;
import com.b446055391.wvn.bean.IndexBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.fragment.HomeFragment;
import com.b446055391.wvn.request.CouponListCallback;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommissionActivity extends BaseActionbarActivity implements CouponListCallback.CouponListListener {

    /**
     * Created lazily by loadData and reused for every later page and refresh.
     */
    private CouponListCallback listRequest;
    /**
     * The adapter is given this same instance, so rows change by mutating it in place and then
     * calling notifyDataSetChanged.
     */
    private List<CouponBean> list;
    private CouponComboAdapter couponAdapter;
    /**
     * Read from the intent once; if the extra is absent it stays null, and groupCode + "" in
     * getRequestParams then sends the text "null".
     */
    private String groupCode;
    /**
     * One instance is reused for every click, so each EventBus post carries the same object with
     * its position and keyword overwritten.
     */
    private IndexBean indexBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        initActionbar();
        setTitleText("预估劳动佣金");
        groupCode = getIntent().getStringExtra("group_code");
        initView();
        loadData(2);
    }

    private void initView() {
        initLoadViews();
        showLoading();
        indexBean = new IndexBean();

        recyclerView = findView(R.id.recyclerview, new View[]{});
        list = new ArrayList<>();
        couponAdapter = new CouponComboAdapter(activity, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(couponAdapter);
        couponAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... states) {
                // is_usable 1 is the only value that navigates; 0, 2 and 3 show a toast, and any
                // other value does nothing.
                if (list.get(position).getIs_usable() == 0) {
                    showToast("未开通此项目");
                } else if (list.get(position).getIs_usable() == 1) {
                    // The static selection is set before MainActivity starts, so it is already in
                    // place when the home tab reads it.
                    HomeFragment.selectedCategoryId = list.get(position).getCategory();
                    HomeFragment.selectedCategoryName = list.get(position).getGoods_name();
                    startActivity2(MainActivity.class, "tab", 1);
                    indexBean.setPosition(list.get(position).getCategory());
                    indexBean.setKeyword(list.get(position).getGoods_name());
                    EventBus.getDefault().post(indexBean);
                } else if (list.get(position).getIs_usable() == 2) {
                    showToast("活动未开始");
                } else if (list.get(position).getIs_usable() == 3) {
                    showToast("已经过期");
                }
            }
        });
        initRecyclerView(recyclerView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Returns to page 1 before the request so getRequestParams sends page=1, and replaces any
        // "no more data" footer with the plain footer and empty text.
        pageIndex = 1;
        recyclerView.getFooterContainer().removeAllViews();
        recyclerView.addFooterView(footView);
        setFootText("");
        loadData(2);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                showLoading();
                // Type 1 shows no spinner, since onRequestStart reacts only to type 2, but on
                // success it still replaces the list.
                loadData(1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // loading becomes true once every item has arrived, so later scrolls add no footer and
        // send no request.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0)
                recyclerView.getFooterContainer().removeAllViews();
            recyclerView.addFooterView(loadMoreView);
            loadData(3);
        }
    }

    private void loadData(int loadType) {
        if (listRequest == null)
            listRequest = new CouponListCallback(this, true);
        // Request code 0 is used throughout; the URL and parameters do not depend on it.
        listRequest.request(0, loadType);
    }

    @Override
    public void onCouponListLoaded(int requestCode, int loadType, boolean success, String msg, List<CouponBean> list1, int totals) {
        if (success) {
            if (!isEmpty(list1)) {
                // Only load-more keeps the existing rows; refresh and retry results replace them.
                if (loadType != 3)
                    list.clear();
                list.addAll(list1);
                // With totals 45 and pages of 20: 20 < 45 moves pageIndex to 2, 40 < 45 moves it
                // to 3, and 45 >= 45 ends paging with the "no more data" footer.
                if (list.size() >= totals) {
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
            } else if (pageIndex == 1) {
                showEmpty();
            } else {
                loading = true;
                if (recyclerView.getFooterViewCount() > 0)
                    recyclerView.getFooterContainer().removeAllViews();
                recyclerView.addFooterView(footView);
                setFootText("没有更多数据");
            }
        } else {
            // A failure shows the empty view only while the list is empty.
            if (list.isEmpty())
                showEmpty();
        }
        // Runs on every path, failure included, so the adapter always matches the list.
        couponAdapter.notifyDataSetChanged();
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.apiBaseUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        // page follows pageIndex, which onCouponListLoaded increments after each page that is not
        // the last; the page size is fixed at 20.
        params.put("page", pageIndex + "");
        params.put("size", "20");
        params.put("group_code", groupCode + "");

        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
        // Only type 2 drives the spinner; the same check in onRequestEnd hides it again.
        if (loadType == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean success) {
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        }
    }
}
