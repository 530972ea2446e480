/*
 * Shows one order fetched by the order number passed in the intent, and lets the user pay,
 * reschedule, cancel, call someone or copy the order number. onCreate builds the list view and
 * calls requst(1), and OrderDetailRequest reports back through onOrderDetailLoaded. That callback
 * stores the order in bean, builds the header once, starts drawing the QR code and fills every
 * view in setData according to order_state. The two bottom buttons branch on the same state codes,
 * and the resulting requests are told apart by the CANCLE, CHANGE_TIME and SEARCH_URL ids, which
 * getUrl and getParams map to endpoints and parameters. The bean and phone fields are shared
 * state: click handlers read bean, and phone must be set before the call-confirmation dialog with
 * type 7 is shown.
 */
package com.b446055391.wvn.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.StoreDetailAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.OrderDetailBean;
import com.b446055391.wvn.bean.SearchMoneyBean;
import com.b446055391.wvn.bean.StoreDetailBean;
import com.b446055391.wvn.config.UrlApi;
import com.b446055391.wvn.request.GetResultRequest;
import com.b446055391.wvn.request.OrderDetailRequest;
import com.b446055391.wvn.request.SearchMoneyRequest;
import com.b446055391.wvn.utils.CommonUtils;
import com.b446055391.wvn.utils.DateTimeDialog;
import com.b446055391.app.utils.QrCodeUtil;
import com.b446055391.wvn.utils.TimeUtil;
import com.b446055391.wvn.view.dialog.BottomDialog;

import java.io.File;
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

/*订单详情*/
public class OrderDetailActivity extends BaseActionbarActivity implements OrderDetailRequest.OrderDetailCallback, GetResultRequest.IGetResultView, DateTimeDialog.MyOnDateSetListener, SearchMoneyRequest.ISearchMoneyView {
    //头部
    private TextView tv_jifen, tv_store, tv_project, tv_project_time, tv_project_num, tv_project_money, tv_time, tv_name, tv_grade, tv_phone, tv_order_time, tv_state, tv_cancle_time, tv_order_number, state_time, coupon_price, trading_info, all_price, pay_price;
    /**
     * Price breakdown rows (total, coupon discount, paid amount); setData toggles them by
     * is_have_coupon.
     */
    private RelativeLayout rl_price2, rl_price1;
    /**
     * img_cancle belongs to the modify-time bottom dialog, not to the header; the others are
     * looked up in initHead.
     */
    private ImageView img_call_phone, img_code, img_cancle, img_details, img_coupon, phone_sv;
    private TextView tv_address, copy;
    private Button bt_dialog_commit;
    private RelativeLayout rl_cancle_time, rl_tech;
    private FrameLayout fl_action;
    private Button bt_cancle, bt_commit;
    private LinearLayout ll_code, order_list;
    private TextView tv_go_time;

    /**
     * Adapter over the list field; the order content itself is shown through the header view that
     * initHead adds to recyclerview.
     */
    private StoreDetailAdapter adapter;

    private Dialog bottom_dialog;
    private List<StoreDetailBean.StoreServiceBean> list;
    /**
     * Created lazily by requst() and reused for both the first load and pull-to-refresh.
     */
    private OrderDetailRequest requst;
    /**
     * order_sn comes from the launching intent; filePath is the temporary QR image path;
     * appoint_time is written by onDateSet and read by getParams only for CHANGE_TIME.
     */
    private String order_sn, filePath, appoint_time;
    private SearchMoneyRequest search_requst;
    private DateTimeDialog dateTimeDialog;
    private GetResultRequest cancle_order_requst;
    /**
     * Request code that onRequestPermissionsResult matches before it dials.
     */
    private int CALL_PHONE_REQUEST_CODE = 66;
    /**
     * Request ids. getUrl maps CANCLE to the cancel endpoint and SEARCH_URL to the cancel-cost
     * endpoint, and sends CHANGE_TIME and any other id, such as 0, to BASE_2_0_URL.
     */
    private final int CANCLE = 2, CHANGE_TIME = 3, SEARCH_URL = 4;
    /**
     * Latest successfully loaded order; it stays null until the first successful load, so the
     * click handlers that read it assume that load has already happened.
     */
    private OrderDetailBean bean;
    /**
     * Number to dial; each call-tip branch in onClick sets it before the dialog, and
     * checkPermission and onRequestPermissionsResult read it later.
     */
    private String phone = "";

    /**
     * EventBus string events: "go_time" and "go_time_and_finish" both just reload with load_type 1
     * (loading dialog), and any other string, including "reload", is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        if (reload.equals("go_time")) {
            requst(1);
        }
        if (reload.equals("go_time_and_finish")) {
            requst(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so that events posted while the first request is
        // running still reach update.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_order_detail);
        initBarView();
        setActionBarTitle("订单详情");

        initView();

        getData();

        // load_type 1 shows the modal loading dialog; onRefresh uses 2, which shows the
        // pull-to-refresh spinner instead.
        requst(1);
    }

    //头部视图及关联订单列表
    private void initHead() {
        // On a reload the header already exists, so only the related-order rows are rebuilt; this
        // avoids adding a second header view to recyclerview.
        if (order_list != null) {
            order_list.removeAllViews();
            addRelateOrders();
            return;
        }
        View head = inflateView(R.layout.order_detail_head);
        img_coupon = fv(R.id.img_coupon, head);
        copy = fv(R.id.copy, head);
        rl_tech = fv(R.id.rl_tech, head);
        tv_go_time = fv(R.id.tv_go_time, head);
        ll_code = fv(R.id.ll_code, head);
        tv_jifen = fv(R.id.tv_jifen, head);
        tv_store = fv(R.id.tv_store, head);
        tv_project = fv(R.id.tv_project, head);
        tv_project_time = fv(R.id.tv_project_time, head);
        tv_project_num = fv(R.id.tv_project_num, head);
        tv_project_money = fv(R.id.tv_project_money, head);
        phone_sv = fv(R.id.phone_sv, head);
        order_list = fv(R.id.order_list, head);
        all_price = fv(R.id.all_price, head);
        coupon_price = fv(R.id.coupon_price, head);
        pay_price = fv(R.id.pay_price, head);
        rl_price1 = fv(R.id.rl_price1, head);
        rl_price2 = fv(R.id.rl_price2, head);
        trading_info = fv(R.id.trading_info, head);
        tv_time = fv(R.id.tv_time, head);
        tv_name = fv(R.id.tv_name, head);
        tv_grade = fv(R.id.tv_grade, head);
        tv_phone = fv(R.id.tv_phone, head);
        tv_order_time = fv(R.id.tv_order_time, head);

        tv_state = fv(R.id.tv_state, head);
        state_time = fv(R.id.state, head);
        rl_cancle_time = fv(R.id.rl_cancle_time, head);
        tv_cancle_time = fv(R.id.tv_cancle_time, head);
        tv_order_number = fv(R.id.tv_order_number, head);

        img_details = fv(R.id.img_details, head);
        img_code = fv(R.id.img_code, head);
        img_call_phone = fv(R.id.img_call_phone, head);
        tv_address = fv(R.id.tv_address, head);

        // Related-order rows depend on bean, so initHead must run only after bean has been set in
        // onOrderDetailLoaded.
        addRelateOrders();

        setOnClickListener(tv_address);
        setOnClickListener(img_call_phone);
        setOnClickListener(img_details);
        setOnClickListener(rl_tech);
        setOnClickListener(phone_sv);
        setOnClickListener(copy);
        // Technician name and grade are underlined; rl_tech opens the technician page and
        // img_details dials the technician.
        tv_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_grade.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        recyclerview.addHeaderView(head);
    }

    private void addRelateOrders() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // One row per related order, with the "state" label kept only on the first row. For three
        // related orders, row 0 shows the label and rows 1 and 2 hide it with INVISIBLE, which
        // keeps their spacing so the numbers stay aligned.
        for (int i = 0; i < bean.getRelate_orders().size(); i++) {
            View tempView = inflater.inflate(R.layout.detail_itme, null, false);
            ((TextView) tempView.findViewById(R.id.tv_cancle_time)).setText(bean.getRelate_orders().get(i).getOrder_sn());
            if (i > 0) {
                ((TextView) tempView.findViewById(R.id.state)).setVisibility(View.INVISIBLE);
            }
            order_list.addView(tempView);
        }
    }

    private void getData() {
        order_sn = getIntent().getStringExtra("order_sn");
    }

    private void setData(OrderDetailBean bean) {
        String time = bean.getAppoint_start_time();
        // Rebuilt on every load and seeded with the appointment start time, so the picker opens at
        // the current appointment.
        dateTimeDialog = new DateTimeDialog(this, TimeUtil.timeToData(time), this);

        setText(tv_store, bean.getStore_name());
        setText(tv_project, "¥" + bean.getOrder_goods().getPrice() + "  " + bean.getOrder_goods().getGoods_name());
        setText(tv_project_time, "(" + bean.getOrder_goods().getService_time() + "分钟" + ")");
        setText(tv_project_num, "x" + bean.getOrder_goods().getService_num());
        setText(tv_project_money, "¥" + bean.getOrder_goods().getPrice());
        setText(tv_time, bean.getAppoint_start_time());
        setText(tv_name, bean.getTrue_name());

        //技师等级

        if (!isEmpty(bean.getLevel_name())) {
            setText(tv_grade, "(" + bean.getLevel_name() + ")");
            img_details.setVisibility(View.VISIBLE);
        } else {
            setText(tv_grade, "未指定");
            img_details.setVisibility(View.GONE);
        }

        setText(tv_phone, bean.getTechnician_phone());
        setText(tv_order_time, bean.getAdd_time());
        setText(tv_order_number, bean.getOrder_sn());
        // tv_jifen shows the order amount, the same value as pay_price but without the currency
        // sign.
        setText(tv_jifen, "" + bean.getOrder_amount());
        setText(tv_address, bean.getStore_address() + "  ");

        setText(all_price, "¥" + bean.getTotal_amount());
        setText(coupon_price, "-¥" + bean.getCoupon_amount());
        setText(pay_price, "¥" + bean.getOrder_amount());

        //0 没有優惠劵 1有
        if (bean.getIs_have_coupon() == 0) {
            setViewVisible(rl_price1);
            setViewVisible(rl_price2);
        } else {
            setViewVisible(rl_price1, true);
            setViewVisible(rl_price2, true);
        }

        //优惠卷标志
        if (bean.getIs_have_coupon() == 1) {
            setViewVisible(img_coupon, true);
        } else {
            setViewVisible(img_coupon, false);
        }

        if (bean.getIs_have_coupon() == 1) {
            setViewVisible(img_coupon, true);
        } else {
            setViewVisible(img_coupon, false);
        }
        // Departure tag: is_go 0 shows "(未出发)" in yellow; any other value shows go_time followed
        // by "已出发" in the theme colour.
        if (bean.getIs_go() == 0) {
            setText(tv_go_time, "(未出发)");
            tv_go_time.setTextColor(getColor_(R.color.color_yellow));
        } else {
            setText(tv_go_time, bean.getGo_time() + "已出发");
            tv_go_time.setTextColor(getColor_(R.color.theme));
        }

        int state = bean.getOrder_state();

        // The cancel/finish time row is reset before the state branches; only states 0 and 40 show
        // it again, with the label "取消时间" or "完成时间".
        setViewVisible(rl_cancle_time);

        // State codes: 0 closed, 10 unpaid, 15 waiting to be grabbed, 20 waiting for departure, 40
        // done, 50 reviewed, 70 refund requested, 80 refunded. Any other value leaves tv_state
        // with its previous text.
        if (state == 0) {
            setText(tv_state, "交易关闭");
            setViewVisible(tv_go_time);
            setViewVisible(trading_info, true);
            setViewVisible(rl_cancle_time, true);
            setText(state_time, "取消时间");
            setText(tv_cancle_time, bean.getCancel_time());
        } else if (state == 10) {//待付款
            setText(tv_state, "待付款");
            setText(bt_commit, "去支付");
            setViewVisible(trading_info, true);

        } else if (state == 20) {//待出发
            setText(bt_commit, "修改时间");
            //提示
            setViewVisible(trading_info, true);
            // is_order_taking is compared as a string; values other than "0" and "1" leave
            // tv_state unchanged.
            if ("0".equals(bean.getIs_order_taking())) {
                setText(tv_state, "待接单");
            } else if ("1".equals(bean.getIs_order_taking())) {
                if (bean.getIs_go() == 0) {
                    setText(tv_state, "待出发");
                } else {
                    setText(tv_state, "已出发");
                    setViewVisible(trading_info);
                }
            }
        } else if (state == 15) {
            setText(tv_state, "待抢单");
            setText(bt_commit, "重选时间/");
            setViewVisible(trading_info, true);

        } else if (state == 40) {
            setText(tv_state, "交易成功");
            setViewVisible(fl_action);
            setViewVisible(ll_code);
            setViewVisible(tv_go_time);
            setViewVisible(rl_cancle_time, true);
            setText(state_time, "完成时间");
            setText(tv_cancle_time, bean.getFinished_time());
            setViewVisible(trading_info);
        } else if (state == 50) {
            setText(tv_state, "已评价");
            setViewVisible(trading_info);
        } else if (state == 70) {
            setText(tv_state, "申请退款");
            setViewVisible(trading_info);
        } else if (state == 80) {
            setText(tv_state, "退款成功");
            setViewVisible(trading_info);
        }
        // Runs for every state, so trading_info always carries the latest status remark whether it
        // is visible or not.
        setText(trading_info, bean.getStatus_remark());
    }

    private void initView() {

        initLoadingView();
        LOADING();
        recyclerview = fv(R.id.recyclerview);
        list = new ArrayList<>();
        adapter = new StoreDetailAdapter(context, list);
        LinearLayoutManager Manager = new LinearLayoutManager(context);
        recyclerview.setLayoutManager(Manager);
        recyclerview.setHasFixedSize(true);
        recyclerview.setIAdapter(adapter);

        fl_action = fv(R.id.fl_action);
        bt_cancle = fv(R.id.bt_cancle);
        bt_commit = fv(R.id.bt_commit);
        setOnClickListener(bt_cancle);
        setOnClickListener(bt_commit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Header and dialog views are registered through setOnClickListener, so all their taps
        // arrive here and are routed by view id.
        switch (v.getId()) {
            case R.id.bt_commit:
                //提交
                commit();
                break;
            case R.id.bt_cancle:
                //取消
                cancle();
                break;
            case R.id.img_cancle:
                bottom_dialog.cancel();
                break;
            case R.id.bt_dialog_commit:
                bottom_dialog.cancel();
                break;
            case R.id.tv_address:
                bean.getStore_address();
                break;
            case R.id.img_call_phone:
                //电话
                phone = bean.getStore_phone();
                showTipDialog("联系门店？\n\n" + phone, "拨打", 7);
                break;
            case R.id.img_load_tip:
                LOADING();
                requst(1);
                break;
            case R.id.phone_sv:
                phone = bean.getService_phone();
                showTipDialog("联系平台客服？\n\n" + phone, "拨打", 7);
                break;
            case R.id.img_details:
                phone = bean.getTechnician_phone();
                showTipDialog("联系？\n\n" + phone, "拨打", 7);
                break;
            case R.id.copy:
                // Copies the order number to the system clipboard and confirms with a long toast.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(bean.getOrder_sn());
                Toast.makeText(this, "已复制！", Toast.LENGTH_LONG).show();
                break;
            case R.id.rl_tech:
                //技师详情
                startActivity(TecherDetailActivity.class, "technician_uid", bean.getTechnician_uid());
                break;
            default:
                break;
        }
    }

    /**
     * State 10 asks for confirmation straight away with type 1. States 20 and 15 first ask the
     * server what cancelling costs, and the prompt follows in onSuccessSearchMoney. Any other
     * state does nothing.
     */
    private void cancle() {
        //取消订单
        int state = bean.getOrder_state();
        if (state == 10) {
            //待支付
            showTipDialog("当前在无偿取消订单时间范围内,确定要取消订单吗??", "确定", 1);
        } else if (state == 20 || state == 15) {
            //已接单支付
            searchRequst();
        }
    }

    /**
     * State 10 opens payment with type "1" when a technician name is present, otherwise "0".
     * States 15 and 20 reschedule unless is_go is 1: 15 reopens the booking screen and 20 toggles
     * the inline date picker.
     */
    private void commit() {
        //确定 修改时间
        int state = bean.getOrder_state();
        if (state == 10) {//去支付
            String type;
            if (!isEmpty(bean.getTrue_name())) {
                type = "1";
            } else {
                type = "0";
            }
            startActivity(PayOrderActivity.class, "order_sn", bean.getOrder_sn(), "type", type);
        } else if (state == 20 || state == 15) {//修改开始时间

            if (bean.getIs_go() == 1) {
                toast("已经出发不可修改预约时间");
            } else {
                //重选时间
                if (state == 15) {
                    // order_sn is passed as come_from, and the original appointment time goes
                    // along so the booking screen can show it.
                    startActivity(SubscribeActivity1.class, "come_from", order_sn, "store", bean.getStore_name(),
                            "goods_id", bean.getOrder_goods().getGoods_id(), "store_id", bean.getStore_id()
                            , "goods_count", "" + bean.getOrder_goods().getService_num(), "time", bean.getAppoint_start_time_old(),
                            "is_have_coupon", bean.getIs_have_coupon());
                } else {
                    showAll();
                }
            }
        }
    }

    private void showAll() {
        dateTimeDialog.hideOrShow();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requst(2);
    }

    /**
     * Shared by the initial load, the EventBus reloads and the retry tap; load_type selects the
     * loading UI in showLoadingUI and hideLoadingUI.
     */
    private void requst(int load_type) {
        if (requst == null) {
            requst = new OrderDetailRequest(this, true);
        }
        requst.request(0, load_type);
    }

    private void searchRequst() {
        if (search_requst == null) {
            search_requst = new SearchMoneyRequest(this, true);
        }
        // SEARCH_URL resolves to the cancel-cost endpoint, with only order_sn as a parameter.
        search_requst.reqData(SEARCH_URL, 0);
    }

    /**
     * Used for both cancelling (CANCLE) and rescheduling (CHANGE_TIME); both results land in
     * onSuccessGetResult, which closes the screen on success.
     */
    private void cancleOrderRequst(int url_type) {
        if (cancle_order_requst == null) {
            cancle_order_requst = new GetResultRequest(this, true);
        }
        cancle_order_requst.reqData(url_type, 0);
    }

    @Override
    public void onOrderDetailLoaded(int url_type, int load_type, boolean success, String msg, OrderDetailBean bean) {
        // On failure or an empty bean nothing changes, so the previous content and the loading
        // view remain as they were.
        if (success && !isEmpty(bean)) {
            this.bean = bean;
            initHead();
            // The QR code encodes the order number itself; generation runs on a worker thread, so
            // setData continues at once.
            createCode(order_sn);
            setData(bean);
            setViewVisible(rl_load);
        }
    }

    @Override
    public String getRequestUrl(int id) {
        return getUrl(id);
    }

    @Override
    public Map<String, String> getRequestParams(int id, int state, Bundle bundle) {
        return getParams(id, state, bundle);
    }

    @Override
    public JSONObject getRequestBody(int id, int state, Bundle bundle) {
        return getParamsJson(id, state, bundle);
    }

    @Override
    public void onRequestStart(int id, int state) {
        showLoadingUI(id, state);
    }

    @Override
    public void onRequestEnd(int id, int state, boolean success) {
        hideLoadingUI(id, state, success);
    }

    @Override
    public String getUrl(int url_type) {
        // Nested conditional, resolved from left to right; CHANGE_TIME and unmatched ids both end
        // at BASE_2_0_URL.
        return url_type == CANCLE ? UrlApi.URL_ORDER_CANCEL : url_type == CHANGE_TIME ? UrlApi.BASE_2_0_URL : url_type == SEARCH_URL ? UrlApi.URL_ORDER_CANCEL_COST : UrlApi.BASE_2_0_URL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {

        Map<String, String> map = new HashMap<>();
        // Every request sends order_sn; the string concatenation turns a null extra into the text
        // "null" rather than a missing entry.
        map.put("order_sn", "" + order_sn);

        // Only rescheduling adds appoint_time, which onDateSet sets just before it sends the
        // request.
        if (url_type == CHANGE_TIME) {
            map.put("appoint_time", appoint_time);
        }
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {

        // No request here uses a JSON body, so only the form parameters from getParams are sent.
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
        // load_type 2 is pull-to-refresh and drives the list's spinner; every other value uses the
        // modal dialog.
        if (load_type == 2) {
            recyclerview.setRefreshing(true);
        } else {
            showDialog("正在加载...");
        }
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
        if (load_type == 2) {
            recyclerview.setRefreshing(false);
        } else {
            hideDialog();
        }
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 7 comes from the call prompts. Every other type, here type 1 from the cancel
        // prompts, sends the cancel request.
        if (type == 7) {
            checkPermission();
        } else {
            cancleOrderRequst(CANCLE);
        }
    }

    private void showChangeTimeDialog() {
        if (isEmpty(bottom_dialog)) {
            View dialog = inflateView(R.layout.dialog_modify_time);
            bt_dialog_commit = fv(R.id.bt_dialog_commit, dialog);
            img_cancle = fv(R.id.img_cancle, dialog);

            setOnClickListener(img_cancle);
            setOnClickListener(bt_dialog_commit);

            bottom_dialog = BottomDialog.initDialog(context, dialog);
        }
        bottom_dialog.show();
    }

    public void createCode(final String url) {

        // The timestamp gives each generated QR image its own file name, so repeated loads do not
        // overwrite one another's output.
        final String path = getFileRoot(this) + File.separator + "code" + System.currentTimeMillis() + ".jpg";
        filePath = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //生成二维码图片
                boolean success = QrCodeUtil.generateQrCode(url, 700, 700,
                        BitmapFactory.decodeResource(getResources(), R.drawable.icon), path);
                if (success) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The file is decoded into the ImageView before it is deleted; the
                            // bitmap is held in memory, so the file is no longer needed.
                            img_code.setImageBitmap(BitmapFactory.decodeFile(path));
                            new File(path).delete();
                            // The dialog is hidden only on success; a failed generation just
                            // deletes the file and leaves the dialog as it is.
                            hideDialog();
                        }
                    });
                } else {
                    new File(path).delete();
                }
            }
        }).start();
    }

    private String getFileRoot(Context context) {
        // Prefers the app's own external files directory when storage is mounted and that
        // directory exists, and otherwise falls back to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    private void checkPermission() {
        String[] PERMISSION = new String[]{Manifest.permission.CALL_PHONE};
        // On API 23 and above, it dials directly only when the base-class check returns false;
        // otherwise dialing is left to onRequestPermissionsResult with CALL_PHONE_REQUEST_CODE.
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
            // Only CALL_PHONE was requested, so the first grant result decides; an empty result
            // counts as refused.
            if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.callup(context, phone);
            } else {
                toast("缺少主要权限");
            }
        }
    }

    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        // The server message is shown whether the request succeeded or failed.
        toast(msg);
        if (success) {
            // Tells other screens to refresh; this activity's own update ignores "reload", and it
            // closes itself right after.
            EventBus.getDefault().post("reload");
            finish();
        }
    }

    @Override
    public void onDateSet(Date date) {
        // The selected date is cut to minute precision in the default locale before TimeUtil
        // converts it for the request.
        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = "" + mFormatter.format(date);
        //选中时间
        appoint_time = "" + TimeUtil.dateToString(time);
        cancleOrderRequst(CHANGE_TIME);
    }

    @Override
    public void onSuccessSearchMoney(int url_type, int load_type, boolean success, String msg, SearchMoneyBean bean) {
        if (success) {
            // A successful cost query shows how many points will be deducted. On failure, the
            // wording depends on the state: 20 means a free cancellation and anything else, here
            // 15, means the order has not been taken yet. Every prompt uses type 1, so confirming
            // sends CANCLE.
            showTipDialog("取消订单需要扣除 " + bean.getRemain_money() + " 积分,是否确定取消订单?", "确定", 1);
        } else if (this.bean.getOrder_state() == 20) {
            showTipDialog("当前在无偿取消订单时间范围内,确定要取消订单吗?", "确定", 1);
        } else {
            showTipDialog("尚未接单,确定要取消订单吗?", "确定", 1);
        }
    }
}
