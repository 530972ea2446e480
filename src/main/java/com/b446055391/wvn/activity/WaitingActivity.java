/*
 * Shows a waiting screen for an order that has been placed, with a minutes:seconds counter, and
 * polls the server for its status. The counter runnable reposts itself every second on handler,
 * and every fifth tick it sends the handler a message that starts a WatingTimeRequest poll. The
 * poll result stops the counter and opens a dialog once the order is taken, the booking time has
 * passed, or the store has arranged the booking. The dialog's type number then decides in
 * dialogOk, dialogCancle and dialogItem1 where the user goes next. Cancelling goes through a
 * confirm dialog and then a GetResultRequest whose URL and parameters come from the same getUrl
 * and getParams.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.IndexBean;
import com.b446055391.wvn.bean.WaitBean;
import com.b446055391.wvn.config.UrlApi;
import com.b446055391.wvn.interfaces.IOnTipListeners;
import com.b446055391.wvn.request.GetResultRequest;
import com.b446055391.wvn.request.WatingTimeRequest;
import com.b446055391.wvn.utils.AppManagerUtils;
import com.b446055391.wvn.view.dialog.TipDialogs;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WaitingActivity extends BaseActionbarActivity implements WatingTimeRequest.IWatingView, GetResultRequest.IGetResultView, IOnTipListeners {
    private WatingTimeRequest requst;
    private TextView show_time;
    private Button cancel_order, remake_time;
    /**
     * url_type for the status poll. getUrl and getParams treat any other value, such as the 0 used
     * by requsts(), as the cancel call.
     */
    private final int USER_SEARCH = 0x42;
    private String data_time;
    private String phone;
    private String order_sn;
    private String times;
    private String store, is_have_coupon;
    private int goods_id;
    private IndexBean indexBean;
    private GetResultRequest cancle_order_requst;

    private String servec_time, goods_count, time_old, goods_name;
    private String price;
    private TipDialogs change_dialog;
    private int store_id;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String reload) {
        // Resets the counter to zero. The old runnable is removed first, because posting a second
        // copy would make the counter tick twice per second.
        if (reload.equals("go_time")) {
            handler.removeCallbacks(runnable);
            time = 0;
            handler.postDelayed(runnable, 1000);

        }
        if (reload.equals("go_time_and_finish")){
            finish();
        }
    }

    /**
     * Seconds elapsed since the counter last started; the runnable adds one to it on each tick.
     */
    private long time = 0;
    /**
     * Created while the activity is constructed, so it runs on the main thread. Any message it
     * receives starts a status poll.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            requst(USER_SEARCH, 0);
            return true;
        }
    });
    // Ticks every second, updates the elapsed time and polls the order every 5 seconds
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            time++;
            // Example: time 75 formats as "00:01:15", and the display shows "01:15". The hour part
            // is dropped, so at 3600 seconds the display goes back to "00:00".
            String[] split = formatLongToTimeStr(time).split(":");
            show_time.setText(split[1] + ":" + split[2]);
            // Polls at 5, 10, 15… seconds, on top of the poll made in onCreate.
            if (time % 5 == 0) {
                handler.sendEmptyMessage(0x00);
            }
            // Reposts itself on every tick, so it stops only when removeCallbacks is called (on a
            // final status, a restart, or onDestroy).
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // Stops the one-second ticks so none run after the views are gone; unregistering keeps
        // EventBus from delivering to the destroyed activity.
        handler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so "go_time" events are
        // received for the whole life of the screen.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        order_sn = getIntent().getStringExtra("order_sn");
        indexBean = new IndexBean();
        setContentView(R.layout.activity_waite_layout);
        initview();
        // Polls once straight away; the counter shows its first tick one second later.
        requst(USER_SEARCH, 0);
        handler.postDelayed(runnable, 1000);


    }

    public void initview() {
        TextView title = fv(R.id.actionbar_title);
        setText(title, "等待抢单");
        show_time = fv(R.id.show_time);
        cancel_order = fv(R.id.cancel_order);
        remake_time = fv(R.id.remake_time);
        setOnClickListener(cancel_order);
        setOnClickListener(remake_time);
        fv(R.id.actionbar_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button does the same as dialog type 2: it tells other screens to
                // reload, closes every activity and opens the main screen at tab 2.
                EventBus.getDefault().post("reload");
                AppManagerUtils.getInstance().finishAllActivity();
                WaitingActivity.this.startActivity(MainActivity.class, "tab", 2, "index", 2);
                indexBean.setPosition(2);
                EventBus.getDefault().post(indexBean);
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel_order:
                showTipDialog("确定要取消订单吗?", "确定", 1);
                break;
            case R.id.remake_time:
                // The rebooking extras come from the most recent poll that returned a bean; until
                // one arrives they are null or 0.
                startActivity(SubscribeActivity1.class, "come_from", order_sn, "store", store, "goods_id", goods_id, "store_id", store_id, "goods_count", goods_count, "time", time_old, "is_have_coupon", is_have_coupon);
                break;
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds and pads each part below 10 with a
     * leading zero. Example: 3725 becomes 1 h 2 min 5 s, giving "01:02:05". Hours above 99 simply
     * get more digits.
     */
    public String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        String strtime = "";

        String hour_str = "";
        if (hour > 9) {
            hour_str = hour + ":";
        } else {
            hour_str = "0" + hour + ":";
        }

        String minute_str = "";
        if (minute > 9) {
            minute_str = minute + ":";
        } else {
            minute_str = "0" + minute + ":";
        }

        String second_str = "";
        if (second > 9) {
            second_str = second + "";
        } else {
            second_str = "0" + second;
        }

        strtime = hour_str + minute_str + second_str;
        return strtime;
    }

    private void requst(int url_type, int load_tyoe) {
        if (requst == null) {
            requst = new WatingTimeRequest(this, true);
        }
        requst.reqData(url_type, load_tyoe);
    }


    @Override
    public void onSuccessWatingTimeSuccess(int url_type, int load_type, boolean success, String msg, WaitBean bean) {
        if (success) {
            // Status "1" means the order has been taken: the counter stops, and a dialog with the
            // taker's photo, name and level opens with type 2.
            if ("1".equals(bean.getStatus())) {
                handler.removeCallbacks(runnable);
                showTipDialog2("已接单!", bean.getHead_img(), bean.getTrue_name(), bean.getLevel_name(), "去查看", 2);
            } else {
                if ("0".equals(bean.getIs_normal())) {//超出预约时间,取消订单
                    handler.removeCallbacks(runnable);
                    // Type 4 sends dialogOk to the main screen at index 4. If is_normal is neither
                    // "0" nor "1", no dialog opens and the counter keeps running.
                    showTipDialog("已超出预约时间，订单已取消！", "确定", 4);
                } else if ("1".equals(bean.getIs_normal())) {//工单情况
                    handler.removeCallbacks(runnable);
                    showTipDialog("门店已经帮助安排，预约成功", "去查看", 2);
                }
            }
        }
        // Copied from every non-null bean, even when success is false, so the rebook buttons use
        // the latest order data.
        if (!isEmpty(bean)) {
            store = bean.getStore_name();
            goods_name = bean.getGoods_name();
            goods_count = bean.getGoods_count();
            data_time = bean.getAdvance_time();
            store_id = bean.getStore_id();
            goods_id = bean.getGoods_id();
            price = bean.getPrice();
            time_old = bean.getAppoint_start_time_old();
            is_have_coupon = bean.getIs_have_coupon();
        }

    }

    @Override
    public String getUrl(int url_type) {
        return url_type == USER_SEARCH ? UrlApi.BASE_2_0_URL : UrlApi.URL_ORDER_CANCEL;
    }

    @Override
    public Map<String, String> getParams(int url_type, int load_type, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (url_type == USER_SEARCH) {
            // Only the status poll sends user_type; both calls send order_sn.
            map.put("user_type", "1");
        }
        map.put("order_sn", order_sn);
        return map;
    }

    @Override
    public JSONObject getParamsJson(int url_type, int load_type, Bundle bundle) {
        return null;
    }

    @Override
    public void showLoadingUI(int url_type, int load_type) {
    }

    @Override
    public void hideLoadingUI(int url_type, int load_type, boolean success) {
    }


    @Override
    public void dialogCancle(int type) {
        super.dialogCancle(type);
        hideDialog();
        // The change dialog is closed here as well, since it uses this same listener.
        if (!isEmpty(change_dialog)) {
            change_dialog.hideDialog();
        }
        // Type 3: going back from the time-up dialog returns to the main screen at tab 2.
        if (type == 3) {
            EventBus.getDefault().post("reload");
            AppManagerUtils.getInstance().finishAllActivity();
            startActivity(MainActivity.class, "tab", 2, "index", 2);
            indexBean.setPosition(2);
            EventBus.getDefault().post(indexBean);
        }
        // Type 2: closes every activity, this one included, without opening the main screen.
        if (type == 2) {
            EventBus.getDefault().post("reload");
            AppManagerUtils.getInstance().finishAllActivity();
            finish();
        }


    }

    @Override
    public void dialogItem1(int type) {
        // The first item of the type-3 dialog cancels the order through requsts().
        if (type == 3) {
            requsts();
        }
    }

    @Override
    public void dialogItem2(int type) {
    }

    @Override
    public void dialogOk(int type) {
        super.dialogOk(type);
        // Type 1 is the confirm dialog from the cancel button; confirming sends the cancel
        // request.
        if (type == 1) {
            requsts();
        }
        if (type == 2) {
            EventBus.getDefault().post("reload");
            AppManagerUtils.getInstance().finishAllActivity();
            startActivity(MainActivity.class, "tab", 2, "index", 2);
            indexBean.setPosition(2);
            EventBus.getDefault().post(indexBean);
        }
        if (type == 3) {
            if (!isEmpty(change_dialog)) {
                change_dialog.hideDialog();
            }
            // Unlike the remake_time button, this rebook sends no previous time or coupon flag.
            startActivity(SubscribeActivity1.class, "come_from", order_sn, "store", store, "goods_id", goods_id, "store_id", store_id, "goods_count", goods_count);
        }
        if (type == 4) {
            EventBus.getDefault().post("reload");
            AppManagerUtils.getInstance().finishAllActivity();
            startActivity(MainActivity.class, "tab", 2, "index", 4);
            indexBean.setPosition(4);
            EventBus.getDefault().post(indexBean);
        }
    }

    @Override
    public void onSuccessGetResult(int url_type, int load_type, boolean success, String msg) {
        // The server message is shown whatever the outcome, but only a successful cancel moves to
        // the main screen at index 4.
        toast(msg);
        if (success) {

            EventBus.getDefault().post("reload");
            AppManagerUtils.getInstance().finishAllActivity();
            startActivity(MainActivity.class, "tab", 2, "index", 4);
            indexBean.setPosition(4);
            EventBus.getDefault().post(indexBean);
        }
    }

    private void requsts() {
        // Created on first use and reused, in the same way as the poll request.
        if (cancle_order_requst == null) {
            cancle_order_requst = new GetResultRequest(this, true);
        }
        cancle_order_requst.reqData(0, 0);
    }

    private void showChangdialog() {
        View view = inflateView(R.layout.dialog_tip1);
        // The dialog is created and set up only once; later calls show the same instance again.
        // Its type 3 sends its buttons to the type-3 branches above.
        if (isEmpty(change_dialog)) {
            change_dialog = new TipDialogs(context, view, 3);
            change_dialog.setData("您的订单预约时间已到,暂无接单！");
            change_dialog.setListener(this);
        }
        change_dialog.showDialog();
    }
}
