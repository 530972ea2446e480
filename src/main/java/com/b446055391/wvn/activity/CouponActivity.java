/*
 * Shows the user's coupons in a paged pull-to-refresh list and routes a tap to the screen that can
 * use the coupon. loadPage sends one request whose flag marks its origin: 1 from the retry tip, 2
 * from the first load or a refresh, 3 from load-more. getRequestParams supplies the shared
 * pageIndex with a page size of 20. onCouponLoaded replaces or appends the rows depending on that
 * flag, and uses the server's total count to decide whether more pages remain, with the inherited
 * loading field acting as the stop flag.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.CouponAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.Coupon;
import com.b446055391.wvn.bean.IndexBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.fragment.HomeFragment;
import com.b446055391.wvn.request.CouponCallback;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 体验券
 */
public class CouponActivity extends BaseActionbarActivity implements CouponCallback.CouponListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initActionbar();
        setTitleText("我的体验券");
        initView();
        loadPage(2);
    }

    private List<Coupon> list;
    private CouponAdapter couponAdapter;

    private IndexBean indexBean;

    private void initView(){
        initLoadViews();
        showLoading();

        indexBean = new IndexBean();
        recyclerView = findView(R.id.recyclerview);
        list = new ArrayList<>();
        couponAdapter = new CouponAdapter(activity, list);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setHasFixedSize(true);               //方法增加子view的时候不会重新计算View的大小
        recyclerView.setIAdapter(couponAdapter);
        couponAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position,int... flag) {
                // Commission-promotion coupons (type "5") open CommissionActivity with their group
                // code. For other coupons the is_usable code picks the outcome: 0 (not opened), 2
                // (not yet started) and 3 (expired) only show a toast, 1 opens the main screen on
                // tab 1 with the coupon's category, and any other value does nothing.
                if(list.get(position).getCoupon_type().equals("5")){   //是否为佣金推广
                    startActivity2(CommissionActivity.class,"group_code",list.get(position).getGroup_code());
                }else {
                    if (list.get(position).getIs_usable() == 0) {
                        showToast("未开通此项目");
                    } else if (list.get(position).getIs_usable() == 1) {
                        // The category and goods name are passed both through HomeFragment's
                        // static fields and through an IndexBean posted on EventBus; the same
                        // indexBean instance is reused for every tap.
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
            }
        });
        initRecyclerView(recyclerView);
    }

    /**
     * Restarts paging from page 1 and swaps any footer back to the plain footView with empty text,
     * which clears an earlier "no more data" notice.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        recyclerView.getFooterContainer().removeAllViews();
        recyclerView.addFooterView(footView);
        setFootText("");
        loadPage(2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_load_tip:
                showLoading();
                loadPage(1);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Only fetches the next page while loading is false; onCouponLoaded sets it true once
        // every coupon is shown, and after that further scrolling does nothing.
        if(!loading){
            if(recyclerView.getFooterViewCount()>0){
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadPage(3);
        }
        super.onLoadMore();
    }

    private CouponCallback listPresenter;

    private void loadPage(int flag){
        if(listPresenter==null){
            listPresenter = new CouponCallback(this,true);
        }
        listPresenter.request(0,flag);
    }

    @Override
    public String getRequestUrl(int act) {
        return ApiUrls.apiBaseUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int act, int flag, Bundle bundle) {
        Map<String,String> params = new HashMap<>();
        params.put("page","" + pageIndex);
        params.put("size","20");
        return params;
    }

    @Override
    public JSONObject getRequestBody(int act, int flag, Bundle bundle) {
        return null;
    }

    /**
     * Only refresh requests (flag 2) drive the pull-to-refresh spinner; retry and load-more
     * requests leave it alone.
     */
    @Override
    public void onRequestStart(int act, int flag) {
        if(flag==2)
            recyclerView.setRefreshing(true);
    }

    @Override
    public void onRequestEnd(int act, int flag, boolean success) {
        if(flag==2)
            recyclerView.setRefreshing(false);
    }

    /**
     * An empty page shows the empty view on page 1 and otherwise marks the end of the list. For a
     * non-empty page, rows are replaced unless flag is 3, and paging stops once the list holds
     * count rows: with count 45 and pages of 20, totals of 20 and 40 each advance pageIndex, and
     * the third page brings the total to 45 and shows "没有更多数据". On failure the empty view appears
     * only when nothing was loaded before; the adapter is refreshed in every case.
     */
    @Override
    public void onCouponLoaded(int act, int flag, boolean success, String msg, List<Coupon> coupons, int count) {
        if(success){
            if(isEmpty(coupons)){
                if(pageIndex == 1){
                    showEmpty();
                }else{
                    loading = true;
                    if(recyclerView.getFooterViewCount()>0){
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }

            }else{
                if(flag!=3){
                    this.list.clear();
                }

                this.list.addAll(coupons);

                if(this.list.size()>=count)
                {
                    loading = true;
                    if(recyclerView.getFooterViewCount()>0){
                        recyclerView.getFooterContainer().removeAllViews();
                    }
                    recyclerView.addFooterView(footView);
                    setFootText("没有更多数据");
                }else{
                    loading = false;
                    pageIndex ++;
                }
                setVisible(loadLayout);
            }
        }else{
            if(this.list.isEmpty()){
                showEmpty();
            }
        }
        couponAdapter.notifyDataSetChanged();
    }
}
