/*
 * Shows a paged list of orders filtered by order_state and handles the actions on each row. Every
 * list load goes through OrderRequest under url 1, with load_type 1 for a first load with the
 * loading view, 2 for a refresh of page 1 and 3 for appending the next page. Each successful load
 * posts the pay and consume counts over EventBus as a string that OrderFragment parses. Cancelling
 * runs in two steps: a cost look-up under SEARCH_URL shows a confirm dialog of type 1, and
 * dialogOk(1) then sends the cancel; phone calls pass through a type 7 dialog and the permission
 * check. For order_state 20, SyncThread and the Handler reload page 1 every ten seconds while the
 * list holds items.
 */
package com.b446055391.wvn.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.R;
import com.b446055391.wvn.activity.AddOrdrerActivity;
import com.b446055391.wvn.activity.OrderDetailActivity;
import com.b446055391.wvn.activity.PayOrderActivity;
import com.b446055391.wvn.activity.SubscribeActivity1;
import com.b446055391.wvn.adapter.OrderAdapter;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.base.LazyLoadFragment;
import com.b446055391.wvn.bean.OrderBean;
import com.b446055391.wvn.bean.SearchMoneyBean;
import com.b446055391.wvn.config.UrlApi;
import com.b446055391.wvn.interfaces.IOnOrderBtnListener;
import com.b446055391.wvn.interfaces.IOnTipListener;
import com.b446055391.wvn.request.GetResultRequest;
import com.b446055391.wvn.request.OrderRequest;
import com.b446055391.wvn.request.SearchMoneyRequest;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.utils.DateTimeDialog;
import com.b446055391.wvn.utils.TimeUtil;
import com.b446055391.wvn.view.ShowCodeDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AllOrderFragment extends LazyLoadFragment implements
        OrderRequest.IOrderView
        , BaseAdapter.OnItemClickListener
        , GetResultRequest.IGetResultView
        , IOnOrderBtnListener
        , SearchMoneyRequest.ISearchMoneyView
        , DateTimeDialog.MyOnDateSetListener {
    private OrderAdapter adapter;
    private OrderRequest requst;
    private List<OrderBean> list;
    private int order_state;//订单状态:10(未付款)20(待消费)
    /**
     * The first instance sends the cancel (url 0), the second the appointment time change
     * (CHANGE_TIME); both report to onSuccessGetResult.
     */
    private GetResultRequest cancle_order_requst, cancle_order_requst2;
    private SearchMoneyRequest search_requst;
    /**
     * Row index of the last cancel or commit tap; onSuccessSearchMoney reads it to pick the dialog
     * text when the cost look-up fails.
     */
    private int position;
    /**
     * Order number sent as order_sn by the cancel, cost look-up and time-change requests; set by
     * onCancle and onCommit.
     */
    private String select_order_sn;
    private DateTimeDialog dateTimeDialog;
    /**
     * Request ids passed as url to getUrl and getParams, next to 1 for the order list and 0 for
     * the cancel.
     */
    private final int SEARCH_URL =4;
    private final int CHANGE_TIME =3;
    /**
     * New appointment time, set in onDateSet just before the CHANGE_TIME request reads it in
     * getParams.
     */
    private String appoint_time;
    private ShowCodeDialog codeDialog;

    @Override
    public void onNetworkLazyLoad() {

    }

    /**
     * Must be called before createView: the refresh thread is only created there when the state is
     * already 20, and every list request sends this value.
     */
    public void setURL_STATE(int url_state) {
        this.order_state = url_state;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public SyncThread syncThread1;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept, so EventBus registration and view setup run only on the
        // first call and later calls return the same view.
        if (main_layout == null) {
            EventBus.getDefault().register(this);
            // The thread is only created here; the Handler starts it after a list load that leaves
            // items in the list.
            if (syncThread1 == null&&order_state ==20) {
                syncThread1 = new SyncThread("线程一");
            }
            main_layout = inflater.inflate(R.layout.fragment_all_order, container, false);
            initView();
        }
        return main_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1 with load_type 2, which replaces the rows and
        // shows the refresh spinner.
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        initLoadingView();
        LOADING();
        recyclerview = fv(R.id.recyclerview);
        list = new ArrayList();
        adapter = new OrderAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);
        setRefreshLister(recyclerview);
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The reload icon of the error or empty state sends a load_type 1 request with the
            // full loading view.
            case R.id.img_load_tip:
                LOADING();
                requst(1, 1);
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Nothing is requested once onSuccessOrder has flagged the last page.
        if (!is_last_page) {
            if (recyclerview.getFooterViewCount() > 0)
                recyclerview.getFooterContainer().removeAllViews();
            recyclerview.addFooterView(loadmore);
            // Before the next page is fetched, each held order's wait_order is reduced by
            // adapter.GetTime() and SetTime() is then called, the same reset that onSuccessOrder
            // makes when it replaces the rows.
            for (int i=0;i<list.size();i++){
                list.get(i).setWait_order( list.get(i).getWait_order()-adapter.GetTime());
            }
            adapter.SetTime();

            requst(1, 3);
        }
        super.onLoadMore();
    }

    /**
     * Reuses one OrderRequest for every list load; url selects endpoint and parameters, load_type
     * how the result is merged.
     */
    private void requst(int url, int load_type) {
        if (requst == null) {
            requst = new OrderRequest(this, true);
        }
        requst.reqData(url, load_type);
    }
    /**
     * Sends the cancel for select_order_sn; reached only from dialogOk(1).
     */
    private void requst() {
        if (cancle_order_requst == null) {
            cancle_order_requst = new GetResultRequest(this, true);
        }
        cancle_order_requst.reqData(0, 0);
    }
    /**
     * Asks what cancelling select_order_sn would cost; the answer arrives in onSuccessSearchMoney.
     */
    private void searchRequst() {
        if (search_requst == null) {
            search_requst = new SearchMoneyRequest(this, true);
        }
        search_requst.reqData(SEARCH_URL, 0);
    }

    /**
     * The list and the time change go to the base URL, told apart by the parameters from
     * getParams; the cancel (url 0) and its cost look-up have their own.
     */
    @Override
    public String getUrl(int url) {
        if (url == 1) {
            return UrlApi.BASE_2_0_URL;
        }else if (url==SEARCH_URL){
            return UrlApi.URL_ORDER_CANCEL_COST;
        } else if (url==CHANGE_TIME){
            return UrlApi.BASE_2_0_URL;
        }
        else
            return UrlApi.URL_ORDER_CANCEL;
    }

    @Override
    public Map<String, String> getParams(int url, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // List requests page by 20 rows; e.g. order_state 20 on page 2 sends order_state=20,
        // page=2, size=20.
        if (url == 1) {
            map.put("order_state", "" + order_state);
            map.put("page", "" + page);
            map.put("size", "20");
        }else {
            // The time change adds appoint_time; the cancel and the cost look-up send order_sn
            // alone.
            if (url==CHANGE_TIME){
                map.put("appoint_time",appoint_time);
            }
            map.put("order_sn",select_order_sn);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url, int load_type) {
        // Only a refresh shows the pull spinner and only the cost look-up shows a blocking dialog;
        // hideLoadingUI dismisses the dialog after every request.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        }else {
            if (url==SEARCH_URL) {
            showDialog("正在加载...");
            }
        }
    }

    @Override
    public void hideLoadingUI(int url, int load_type, boolean success) {
        hideDialog();
    }

    @Override
    public void onSuccessOrder(int url, int load_type, boolean success, String msg, List<OrderBean> list, int total_pages, int wait_pay_count, int wait_consume_count) {
        if (success) {
            // Posted on every successful load, even an empty one; OrderFragment splits this format
            // into its tab badges, and update() here ignores it because it is not "reload".
            EventBus.getDefault().post("wait_pay_count=" + wait_pay_count + "&wait_consume_count=" + wait_consume_count);
        }
        if (success && list.size() > 0) {
            // Only a load-more (load_type 3) keeps the held rows; a first load or refresh replaces
            // them.
            if (load_type != 3) {
                this.list.clear();
                    adapter.SetTime();

            }
            this.list.addAll(list);
            // The held row count is compared with total_pages: e.g. 20 rows held against
            // total_pages 45 keeps paging and moves page to 2, while 45 or more rows set the
            // no-more-data footer.
            if (this.list.size() >= total_pages) {
                is_last_page = true;
                if (recyclerview.getFooterViewCount() > 0)
                    recyclerview.getFooterContainer().removeAllViews();
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            } else {
                is_last_page = false;
                page++;
            }
            setViewVisible(rl_load);
        } else {
            // A failed or empty result on page 1 clears the rows and shows the empty state; on a
            // later page it only shows the no-more-data footer, leaving is_last_page as it was.
            if (page == 1) {
                this.list.clear();
                DATA_NULL();
            } else {
                if (recyclerview.getFooterViewCount() > 0)
                    recyclerview.getFooterContainer().removeAllViews();
                recyclerview.addFooterView(foot);
                setFoot_text("没有更多数据");
            }
        }
        adapter.notifyDataSetChanged();
        // Message 0 lets the Handler start the refresh thread if it is not already running.
        if (order_state==20){
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onItemClick(View itemView, int position, int... what) {
        startActivity(OrderDetailActivity.class, "order_sn", list.get(position).getOrder_sn());
    }

    @Override
    public void onSuccessGetResult(int url, int load_type, boolean success, String msg) {
        // Serves both the cancel and the time change: the server message is shown and page 1
        // reloaded.
        toast(msg);
        page = 1;
        requst(1, 2);
    }

    @Override
    public void onCancle(int position) {
        // Cancelling starts with the cost look-up; the confirm dialog comes from
        // onSuccessSearchMoney.
        this.position = position;
        select_order_sn = list.get(position).getOrder_sn();
        searchRequst();
    }

    @Override
    public void onCommit(int position) {
        this.position = position;
        select_order_sn = list.get(position).getOrder_sn();
        int state = list.get(position).getOrder_state();
        // State 10 opens payment, with type "1" when the order has a true_name and "0" otherwise.
        if (state == 10) {
            String type;
            if (!isEmpty(list.get(position).getTrue_name())) {
                type = "1";
            } else {
                type = "0";
            }

                startActivity(PayOrderActivity.class, "order_sn", list.get(position).getOrder_sn(), "type", type);

        } else if (state == 20||state ==15) {
            // For states 20 and 15, an order not yet taken reopens the booking screen with its
            // data; a taken one shows its code dialog when is_go is 1, else the booking screen if
            // allow_change is 1, else a toast.
            if ("0".equals(list.get(position).getIs_order_taking())) {//是否接单0：未接单1已接单
                int store_id = list.get(position).getStore_id();
                startActivity(SubscribeActivity1.class, "come_from", list.get(position).getOrder_sn(),
                        "store", list.get(position).getStore_name(), "goods_id", list.get(position)
                                .getOrder_goods().getGoods_id(), "store_id", list.get(position).getStore_id()
                        , "goods_count", list.get(position).getOrder_goods().getService_num() + "", "time", list
                                .get(position).getAppoint_start_time_old(), "coupon_type", list.get(position)
                                .getCoupon_type());
            } else {
                if (list.get(position).getIs_go()==1){
                    showCodeDLG(list.get(position).getOrder_sn());
                }else {
                    if (list.get(position).getAllow_change() == 1) {
                        startActivity(SubscribeActivity1.class, "come_from", list.get(position).getOrder_sn(),
                                "store", list.get(position).getStore_name(), "goods_id", list.get(position)
                                        .getOrder_goods().getGoods_id(), "store_id", list.get(position).getStore_id()
                                , "goods_count", list.get(position).getOrder_goods().getService_num() + "", "time", list
                                        .get(position).getAppoint_start_time_old(), "coupon_type", list.get(position)
                                        .getCoupon_type());
                    } else {
                        toast("您已修改过订单！");
                    }
                }


            }
        }

    }

    /**
     * Opens a DateTimeDialog preset to the order's appointment start; the date picked comes back
     * through onDateSet.
     */
    private void showAll(int position) {
        String time =list.get(position).getAppoint_start_time();
        dateTimeDialog = new DateTimeDialog(getActivity(), TimeUtil.timeToData (time), this);
        dateTimeDialog.hideOrShow();
    }

    @Override
    public void onCallPhone(int position) {
        OrderBean data = list.get(position);
        // Kept in a field because the call is placed later, after the type 7 dialog and possibly
        // the permission result.
        phone = data.getPhone();
        showTipDialog("联系？\n\n" + phone, "拨打", 7);
    }
    private String phone = "";
    @Override
    public void onAddress(int position) {
        OrderBean data = list.get(position);
        String address = data.getStore_address();

    }

    @Override
    public void onTimerFinish() {
        // Resets the adapter with SetTime and reloads page 1 as a refresh.
        page = 1;
        adapter.SetTime();
        requst(1, 2);
    }

    @Override
    public void onAddOrder(int position) {
        startActivity(AddOrdrerActivity.class, "order_parent_sn", list.get(position).getOrder_sn());
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 1 comes from the cancel confirm dialogs, type 7 from the call dialog.
        if (type == 1) {
            requst();
        }
        if (type==7){
            checkPermission();
        }
    }

    @Override
    public void onSuccessSearchMoney(int url_type, int load_type, boolean success, String msg, SearchMoneyBean bean) {

        if (success) {
            // On success, a non-empty bean means the cancel costs getRemain_money points; an empty
            // bean means it is free.
            if (!isEmpty(bean)) {
                showTipDialog("取消订单需要扣除 " + bean.getRemain_money() + " 积分,是否确定取消订单?", "确定", 1);
            } else {
                showTipDialog("当前在无偿取消订单时间范围内,确定要取消订单吗?", "确定", 1);
            }
        } else {
            // If the look-up fails, the text follows the tapped order's state: 20 gets the
            // free-cancel text, 10 a plain confirm, any other the not-yet-taken text; all use type
            // 1, so confirming still sends the cancel.
            if (list.get(position).getOrder_state() == 20) {
                showTipDialog("当前在无偿取消订单时间范围内,确定要取消订单吗?", "确定", 1);
            } else if (list.get(position).getOrder_state() == 10) {
                showTipDialog("是否取消订单", "确定", 1);
            } else {
                showTipDialog("尚未接单,确定要取消订单吗?", "确定", 1);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        log(reload,"AllorderFrag");
        // Only the exact string "reload" acts; the count strings this class posts on the same bus
        // arrive here too and are ignored.
        if (reload.equals("reload")) {
            list.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            requst(1, 2);
        }
    }
    private boolean thread_run =true;
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing thread_run ends the SyncThread loop at its next check, which can be up to one
        // ten-second sleep later.
        if (!isEmpty(syncThread1)) {
            thread_run=false;
            syncThread1=null;
        }
    }


    /**
     * Ticker for order_state 20: while the list holds items and thread_run is set, it asks the
     * Handler for a reload and then sleeps ten seconds, so the first reload follows its start at
     * once; an empty list also ends it.
     */
    private class SyncThread extends Thread {
        SyncThread(String threadName) {
            super(threadName);
        }
        @Override
        public void run() {
            if(order_state==20&&thread_run){
                while (!(isEmpty(list))&&thread_run) {
                    handler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Message 0 starts the ticker after a list load; message 1, sent by the ticker, reloads page
     * 1.
     */
    private Handler  handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0&&!isEmpty(syncThread1)&&!syncThread1.isAlive()&&
                    order_state==20 &&!(isEmpty(list))){
                // A Thread can be started only once, so a ticker whose loop has ended throws
                // IllegalThreadStateException and is replaced by a fresh SyncThread that is
                // started instead.
                try{syncThread1.start();}catch (IllegalThreadStateException e){
                    syncThread1=null;
                    syncThread1 = new SyncThread("线程一");
                    syncThread1.start();
                }
            }
            if (msg.what==1){
                page = 1;
                requst(1, 2);
            }
        }
    };


    private int CALL_PHONE_REQUEST_CODE = 0x42;

    /**
     * 检查拨打电话所需权限
     */
    private void checkPermission() {
        String[] PERMISSION = {Manifest.permission.CALL_PHONE};
        // Below API 23 the call is placed directly; from 23 on it is placed here when the
        // base-class check returns false, otherwise after a grant in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission(PERMISSION, CALL_PHONE_REQUEST_CODE)) {
                CommonUtils.callup(context, phone);
            }
        } else {
            CommonUtils.callup(context, phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            // A denied or empty result shows a toast; a grant places the call to the number kept
            // from onCallPhone.
            if (isEmpty(grantResults) || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                toast("缺少主要权限");
            } else {
                CommonUtils.callup(context, phone);
            }
        }
    }


    @Override
    public void onDateSet(Date date) {//选择时间后提交修改预约时间
        // The picked date is formatted to minutes, passed through TimeUtil.dateToString into
        // appoint_time, and sent for select_order_sn as a CHANGE_TIME request.
        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = mFormatter.format(date)+"";
        appoint_time = TimeUtil.dateToString(time)+"";
        cancleOrderRequst(CHANGE_TIME);

    }
    private void cancleOrderRequst(int url_type) {
        // A second GetResultRequest, kept apart from the cancel one, carries the appointment time
        // change.
        if (cancle_order_requst2 == null) {
            cancle_order_requst2 = new GetResultRequest(this, true);
        }
        cancle_order_requst2.reqData(url_type, 0);
    }

    public void showCodeDLG(String order_sn){
        // The dialog is built once and reused; listener and order number are set again on each
        // show, and cancel only hides it.
        if (codeDialog==null){
            final View view = inflateView(R.layout.layout_showcode);
            codeDialog =new ShowCodeDialog(context,view,R.style.dialog_no_inventory,0);
        }
        codeDialog.setListener(new IOnTipListener() {

            @Override
            public void dialogOk(int type) {

            }

            @Override
            public void dialogCancle(int type) {
                codeDialog.hideDialog();

            }
        });
        codeDialog.setData(order_sn);
        codeDialog.showDialog();

    }

}
