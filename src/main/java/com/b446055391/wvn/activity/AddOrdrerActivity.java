/*
 * Lets the user add a service to an existing parent order. onCreate reads order_parent_sn and
 * starts a load through AddOrderCallback. onAddOrderLoaded fills the service list and the
 * time/price grid for the first service. onResult switches the service, which clears the chosen
 * duration. onCount picks a duration and sets serviceTime and the price shown. Paying then commits
 * through CommitOrderCallback. getRequestParams builds that request from the loaded orderBean,
 * serviceTime and goods_id, and a successful commit opens the pay screen.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.AddOrderAdapter;
import com.b446055391.wvn.adapter.AddOrderSelectTimeAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.AddOrderBean;
import com.b446055391.wvn.bean.CommitOrderbean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.CountListener;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.request.AddOrderCallback;
import com.b446055391.wvn.request.CommitOrderCallback;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 加单
 */
public class AddOrdrerActivity extends BaseActionbarActivity
        implements CountListener, ResultCallback,
        CommitOrderCallback.CommitOrderListener, AddOrderCallback.AddOrderListener {

    private TextView priceText, payButton, storeNameText;
    private RecyclerViewWrap timeRecycler;
    private AddOrderAdapter goodsAdapter;
    private AddOrderSelectTimeAdapter timeAdapter;
    private AddOrderCallback orderPresenter;
    private CommitOrderCallback commitPresenter;
    /**
     * Set only after a successful load; the commit parameters read the store and technician ids
     * from it.
     */
    private AddOrderBean orderBean;
    /**
     * 网络请求
     */
    private final int REQUEST_LOAD = 3;
    private final int REQUEST_COMMIT = 4;
    /**
     * 参数
     */
    private List<AddOrderBean.GoodsListBean> list = new ArrayList<>();
    private List<AddOrderBean.GoodsListBean.TimePriceBean> timePriceList = new ArrayList<>();
    private String order_parent_sn;
    private String serviceTime;// 服务时间
    /**
     * 服务id
     */
    private String goods_id;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        initActionbar();
        setTitleText("加单");
        order_parent_sn = getIntent().getStringExtra("order_parent_sn");
        initView();
        // Uuid 2 here means onRequestStart shows no loading dialog and onRequestEnd only stops the
        // list's refresh indicator.
        requestOrderData(REQUEST_LOAD, 2);
    }


    /**
     * 加单数据
     */
    private void requestOrderData(int requestId, int type) {
        // Presenters are created lazily and reused for later requests.
        if (orderPresenter == null) {
            orderPresenter = new AddOrderCallback(this, true);
        }
        orderPresenter.request(requestId, type);
    }

    /**
     * 提交订单
     */
    private void commitOrder(int requestId, int uuid) {
        if (commitPresenter == null) {
            commitPresenter = new CommitOrderCallback(this, true);
        }
        commitPresenter.request(requestId, uuid);
    }

    public void initView() {
        priceText = findView(R.id.price);
        payButton = findView(R.id.pay_bt);
        storeNameText = findView(R.id.store_name);
        /**
         * service
         */
        recyclerView = findView(R.id.service_list);
        goodsAdapter = new AddOrderAdapter(activity, list);
        goodsAdapter.setListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(goodsAdapter);
        /**
         * time
         */
        timeRecycler = findView(R.id.service_time);
        timeAdapter = new AddOrderSelectTimeAdapter(activity, timePriceList);
        // Three duration options per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        timeAdapter.setItemLongClickListener(this);
        timeRecycler.setLayoutManager(gridLayoutManager);
        timeRecycler.setHasFixedSize(true);
        timeRecycler.setIAdapter(timeAdapter);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // serviceTime is set only in onCount and cleared when the service changes, so
                // paying is blocked until a duration has been picked.
                if (!isEmpty(serviceTime)) {
                    commitOrder(REQUEST_COMMIT, 0);
                } else {
                    showToast("请选择加单时长");
                }
            }
        });
    }

    @Override
    public void onCommitOrderLoaded(int requestId, int uuid, boolean isSuccess, String msg, CommitOrderbean commitOrderbean) {
        // A success flag alone is not enough; the returned bean must also be non-empty before its
        // order_sn is used.
        if (isSuccess && !isEmpty(commitOrderbean)) {
            EventBus.getDefault().post("reload");
            // All stacked activities are finished before the pay screen is started, so the new
            // screen is not among them.
            ActivityStack.getInstance().finishAll();
            startActivity2(PayOrderActivity.class, "order_sn", commitOrderbean.getOrder_sn(),
                    "type", Integer.valueOf(1));
        } else {
            showToast(msg);
        }
    }


    @Override
    public String getRequestUrl(int requestId) {
        // Both request ids resolve to the same base URL; any other id yields null.
        if (requestId == REQUEST_LOAD) {
            return ApiUrls.apiBaseUrl;
        } else if (requestId == REQUEST_COMMIT) {
            return ApiUrls.apiBaseUrl;
        }
        return null;
    }

    @Override
    public Map<String, String> getRequestParams(int requestId, int uuid, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (requestId == REQUEST_LOAD) {
            map.put("user_type", "1");
            map.put("order_parent_sn", order_parent_sn);
        } else {
            // Current time in Unix seconds, for example 1700000000123 ms / 1000 gives 1700000000,
            // sent as appoint_time.
            int time = (int) (System.currentTimeMillis() / 1000L);
            map.put("order_parent_sn", order_parent_sn);
            map.put("service_time", serviceTime);

            // Reaching this branch needs a non-empty serviceTime, which is only set after a load
            // has filled orderBean.
            map.put("store_id", orderBean.getOrder_info().getStore_id());
            map.put("goods_id", goods_id + "");
            map.put("goods_count", "1");
            map.put("appoint_time", time + "");
            map.put("technician_uid", orderBean.getOrder_info().getTechnician_uid());
            // Added services are always committed as one unit with no coupon.
            map.put("coupon_list_id", "0");// 优惠券id
        }
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestId, int uuid, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestId, int uuid) {
        // Uuid 2 requests run without a loading dialog; of the rest, only REQUEST_LOAD shows one.
        if (uuid == 2) {
            return;
        }
        if (requestId == REQUEST_LOAD) {
            showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onRequestEnd(int requestId, int uuid, boolean isSuccess) {
        // Mirrors onRequestStart: uuid 2 ends the refresh indicator and every other uuid dismisses
        // the dialog.
        if (uuid == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onAddOrderLoaded(int requestId, int uuid, boolean isSuccess, String msg, AddOrderBean addOrderBean) {
        if (isEmpty(addOrderBean)) {

            showToast("没有数据");
        } else {
            orderBean = addOrderBean;
            // The first service is preselected, so the response needs at least one goods entry for
            // the get(0) calls below.
            list.addAll(addOrderBean.getGoods_list());
            goodsAdapter.setIndex(0);
            goods_id = list.get(0).getGoods_id();

            // The time grid starts with the durations of the first service, matching the
            // preselected index 0.
            timePriceList.addAll(addOrderBean.getGoods_list().get(0).getTime_price());
            timeAdapter.notifyDataSetChanged();

            setText2(storeNameText, addOrderBean.getOrder_info().getStore_name());
        }
    }

    /**
     * 选择服务
     *
     * @param index
     */
    @Override
    public void onResult(int index) {
        goodsAdapter.setIndex(index);
        timePriceList.clear();
        timePriceList.addAll(list.get(index).getTime_price());
        // Clears the duration highlight; together with the null serviceTime this blocks paying
        // until a new duration is chosen.
        timeAdapter.setIndex(-1);
        serviceTime = null;
        goods_id = list.get(index).getGoods_id();
        // Price and button text drop to 0 because no duration is selected for the new service.
        setText2(priceText, "0");
        setText2(payButton, "去支付  0元");
    }

    @Override
    public void onResultCancel(int requestId) {

    }

    @Override
    public void onCount(int index) {
        timeAdapter.setIndex(index);
        // The chosen entry supplies both service_time and the price, for example price "98" gives
        // the button "去支付  98元".
        serviceTime = timePriceList.get(index).getTime();
        setText2(priceText, timePriceList.get(index).getPrice());
        setText2(payButton, "去支付  " + timePriceList.get(index).getPrice() + "元");
    }

}
