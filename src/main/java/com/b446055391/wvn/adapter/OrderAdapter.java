/*
 * Binds each order to a list row that shows its shop, service, price, customer and schedule, and
 * picks labels, colours, buttons and countdowns from the order's state code. The adapter keeps the
 * time of the last SetTime call. Each bind first turns that into elapsed seconds in
 * countDownOffset, and bindOrder then subtracts it from the order's count_down, so rows bound
 * later still show the right remaining time. Button taps and countdown ends go to the
 * IOnOrderBtnListener with the row position, so setListener must be called before a row is tapped
 * or a countdown ends.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.interfaces.IOnOrderBtnListener;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.OrderBean;
import com.b446055391.wvn.view.TimeTextView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Rows are built by OrderViewHolder; the adapter itself holds only the click listener and the
 * clock used to age the countdowns.
 */
public class OrderAdapter extends BaseAdapter<OrderBean> {
    private IOnOrderBtnListener listener;
    /**
     * Set at construction, so GetTime counts from the adapter's creation until SetTime is first
     * called.
     */
    private long timeStart = System.currentTimeMillis();
    /**
     * Shared by all holders: written at the start of each bindData and read by the countdown
     * branches of bindOrder during that same bind.
     */
    private int countDownOffset;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseAdapter<OrderBean>.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(inflateView(R.layout.item_list_order, parent));
    }

    protected OrderAdapter(){
        super(null,null);
    }

    public OrderAdapter(Activity activity, List<OrderBean> list) {
        super(activity, list);
    }

    public void setListener(IOnOrderBtnListener listener) {
        this.listener = listener;
    }

    /**
     * Seconds since the list's count_down values were read (the last SetTime).
     */
    public int GetTime() {
        // Integer division drops the remainder: 2,999 ms after SetTime gives 2, so offsets grow in
        // whole seconds.
        return (int) ((System.currentTimeMillis() - timeStart) / 1000);
    }

    public void SetTime() {
        // Call this whenever a fresh list with new count_down values arrives; otherwise rows bound
        // later also subtract time that passed before the new values were read.
        timeStart = System.currentTimeMillis();
    }

    /**
     * Looks up the row's views once per inflated row; bindOrder sets them again each time the
     * holder is reused for another order.
     */
    class OrderViewHolder extends BaseAdapter<OrderBean>.BaseViewHolder {
        View view;
        TextView orderTimeView;
        ImageView addLabelView;
        TextView stateView;
        TextView storeView;
        TextView projectView;
        TextView projectTimeView;
        TextView projectNumView;
        TextView projectMoneyView;
        TextView pointsView;
        TextView nameView;
        TextView gradeView;
        TextView timeView;
        ImageView callPhoneIcon;
        TextView addressView;
        TextView goTimeView;
        Button cancelButton;
        Button commitButton;
        LinearLayout actionLayout;
        Button remakeTimeButton;
        Button addOrderButton;
        ImageView couponIcon;
        LinearLayout waitTimeLayout;
        TimeTextView goTimeText;
        LinearLayout teacherLayout;
        TextView waitView;

        @Override
        public void bindData(OrderBean t, int position) {
            // Taken here rather than in bindOrder, so a direct call to bindOrder reuses the offset
            // from the latest bindData.
            countDownOffset = GetTime();
            bindOrder(t, position);
        }

        public OrderViewHolder(View itemview) {
            super(itemview);
            // Scales the inflated row through the AutoLayout helper before its child views are
            // looked up.
            AutoUtils.autoSize(itemview);
            view = findView(R.id.view);
            orderTimeView = findView(R.id.tv_order_time, itemview);
            addLabelView = findView(R.id.label_add, itemview);
            stateView = findView(R.id.tv_state, itemview);
            storeView = findView(R.id.tv_store, itemview);
            projectView = findView(R.id.tv_project, itemview);
            projectTimeView = findView(R.id.tv_project_time, itemview);
            projectNumView = findView(R.id.tv_project_num, itemview);
            projectMoneyView = findView(R.id.tv_project_money, itemview);
            pointsView = findView(R.id.tv_jifen, itemview);
            nameView = findView(R.id.tv_name, itemview);
            gradeView = findView(R.id.tv_grade, itemview);
            timeView = findView(R.id.tv_time, itemview);
            callPhoneIcon = findView(R.id.img_call_phone, itemview);
            addressView = findView(R.id.tv_address,itemview);
            goTimeView = findView(R.id.tv_go_time,itemview);
            cancelButton = findView(R.id.bt_cancle,itemview);
            commitButton = findView(R.id.bt_commit,itemview);
            actionLayout = findView(R.id.rl_action, itemview);
            remakeTimeButton = findView(R.id.remake_time, itemview);
            addOrderButton = findView(R.id.add_order, itemview);
            couponIcon = findView(R.id.img_coupon, itemview);
            waitTimeLayout = findView(R.id.waite_time_ly, itemview);
            goTimeText = findView(R.id.go_time, itemview);
            teacherLayout = findView(R.id.teacher_ly, itemview);
            waitView = findView(R.id.tv_waite, itemview);
        }

        public void bindOrder(OrderBean orderBean, int position) {
            // Handlers are replaced on every bind so the captured position matches the order now
            // shown; each calls listener without a null check.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buttons map to callbacks as follows: cancel to onCancle, commit to onCommit,
                    // the remake_time button to onCallPhone, address to onAddress and add order to
                    // onAddOrder.
                    listener.onCancle(position);
                }
            });

            remakeTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallPhone(position);
                }
            });

            commitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCommit(position);
                }
            });

            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddress(position);
                }
            });

            addOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddOrder(position);
                }
            });

            //是否有优惠劵标记
            if ("1".equals(orderBean.getIs_have_coupon())) {
                // Only the exact string "1" shows the icon; a null flag goes to the hide branch,
                // since "1".equals(null) is false.
                setVisible(couponIcon, true);
            } else {//没有就隐藏
                setVisible(couponIcon, false);
            }

            setText3(orderTimeView, "下单时间:" + orderBean.getAdd_time());
            setText3(storeView, orderBean.getStore_name());
            // getOrder_goods() is dereferenced three times without a check, so every order in the
            // list must carry its goods record.
            setText3(projectView, orderBean.getOrder_goods().getGoods_name());
            // Example: service_time 60 and service_num 2 are shown as "(60分钟)" and "x2".
            setText3(projectTimeView, "(" + orderBean.getOrder_goods().getService_time() + "分钟)");
            setText3(projectNumView, "x" + orderBean.getOrder_goods().getService_num());
            setText3(projectMoneyView, "¥" + orderBean.getOrder_amount());
            // Shows the same order_amount as the money view, but without the ¥ sign.
            setText3(pointsView, "" + orderBean.getOrder_amount());
            setText3(nameView, orderBean.getTrue_name());
            // A missing level shows 未指定 on its own, while a real level name is wrapped in
            // parentheses.
            if (!isEmpty(orderBean.getLevel_name())) {
                setText3(gradeView, "(" + orderBean.getLevel_name() + ")");
            } else {
                setText3(gradeView,"未指定");
            }
            setText3(timeView, orderBean.getAppoint_start_time());
            setText3(addressView, orderBean.getStore_address()+"  ");

            // This text and colour are only the default; the state branches below may hide
            // goTimeView or, in state 20, overwrite its text.
            setVisible(goTimeView,true);
            // A null is_order_taking is not "0", so it falls through to the is_go test as if the
            // order had been taken.
            if ("0".equals(orderBean.getIs_order_taking())) {
                setText3(goTimeView,"未接单");
                goTimeView.setTextColor(getColorRes(R.color.theme));
            } else {
                // Once is_go is non-zero, the departure time leads the message, e.g. go_time
                // "14:30" gives "14:30已出发，即将到店".
                if (orderBean.getIs_go()==0) {
                    setText3(goTimeView, "未出发");
                    goTimeView.setTextColor(getColorRes(R.color.color_yellow));
                } else {
                    setText3(goTimeView,orderBean.getGo_time()+"已出发，即将到店");
                    goTimeView.setTextColor(getColorRes(R.color.theme));
                }
            }


            // Each branch sets the state label, its colour and its own visibility for each view it
            // touches. Holders are reused, so a view a branch leaves untouched keeps what the
            // previous order in that holder set it to, and a code not listed here changes none of
            // these views.
            int state = orderBean.getOrder_state();
            if (state == 0) {//已取消
                setText3(stateView,"已取消");
                stateView.setTextColor(getColorRes(R.color.tip_color));

                // The single-argument setVisible calls are the counterpart of the setVisible(view,
                // true) calls that other branches make on the same views.
                setVisible(actionLayout);
                setVisible(goTimeView);
                setVisible(waitTimeLayout);
                setVisible(teacherLayout,true);
                setVisible(goTimeText);
            } else if (state == 10) {//待付款
                setText3(stateView, "待付款");
                stateView.setTextColor(getColorRes(R.color.color_yellow));

                setVisible(actionLayout, true);
                setVisible(commitButton, true);
                setVisible(cancelButton, true);
                setVisible(remakeTimeButton);

                // The label here is 付款, but the button still fires onCommit. The same callback
                // serves other labels in states 15 and 20, so the handler must check the order
                // state.
                setText3(commitButton, "付款");
                setVisible(waitTimeLayout);
                setVisible(teacherLayout, true);
                setVisible(goTimeView);
                setVisible(waitView, true);
                setVisible(goTimeText, true);
                goTimeText.setTipStr("还剩");
                // Example: count_down 900, bound 30 s after SetTime, gives setTimes(870).
                goTimeText.setTimes(orderBean.getCount_down() - countDownOffset);
                // When the payment countdown ends, the row text is cleared and the host is
                // notified through onTimerFinish.
                goTimeText.setListener(new TimeTextView.TimeEndListener() {
                    @Override
                    public void onTimeEnd() {
                        goTimeText.setText("");//倒计时结束
                        listener.onTimerFinish();
                    }
                });

                setVisible(addOrderButton);
            } else if (state == 20) {//待消费
                // The cancel, remake-time, add-order and action-layout visibilities are set again
                // at the end of this branch by the attached-order test, which decides the final
                // result.
                setVisible(remakeTimeButton,true);
                setVisible(actionLayout, true);
                setVisible(goTimeView,true);
                setVisible(commitButton,true);
                setText3(stateView, "待消费");
                stateView.setTextColor(getColorRes(R.color.color_yellow));

                setVisible(cancelButton, true);

                setVisible(waitTimeLayout);
                setVisible(teacherLayout, true);
                // The expiry test uses the raw count_down; only the value passed to setTimes is
                // reduced by countDownOffset.
                if (orderBean.getCount_down() <= 0) {//预约时间已过
                    setVisible(waitView);
                    setVisible(goTimeText, true);
                    // No countdown is started on this path, so no end listener is attached here.
                    goTimeText.setText("已超出预约时间");
                } else {
                    setVisible(waitView, true);
                    setVisible(goTimeText, true);
                    goTimeText.setTipStr("还剩");
                    goTimeText.setTimes(orderBean.getCount_down()- countDownOffset);
                    goTimeText.setListener(new TimeTextView.TimeEndListener() {
                        @Override
                        public void onTimeEnd() {
                            goTimeText.setText("已超出预约时间");
                            listener.onTimerFinish();
                        }
                    });
                }
                // Only a taken order (is_order_taking not "0") whose is_go is non-zero shows
                // 消费二维码, e.g. taking "1" with is_go 1; every other combination shows 重选时间/.
                if ("0".equals(orderBean.getIs_order_taking())) {
                    setText3(commitButton,"重选时间/");
                } else {
                    if (orderBean.getIs_go()==0) {
                        setText3(commitButton,"重选时间/");
                    } else {
                        setText3(commitButton, "消费二维码");
                    }
                }
                if (!isEmpty(orderBean.getOrder_parent_sn())) {//是附加单，隐藏操作按钮
                    setVisible(cancelButton);
                    setVisible(remakeTimeButton);
                    setVisible(addOrderButton);
                    setVisible(actionLayout);
                    // goTimeView stays visible from earlier in this branch but now shows no text
                    // for an attached order.
                    setText3(goTimeView,"");
                } else {
                    setVisible(cancelButton, true);
                    setVisible(remakeTimeButton, true);
                    setVisible(addOrderButton, true);
                    setVisible(actionLayout, true);
                    // Once the service has started (is_upper_clock "1"), goTimeView reads 已上钟 and
                    // add-order takes the place of remake-time; otherwise remake-time is shown and
                    // add-order is hidden.
                    if ("1".equals(orderBean.getIs_upper_clock())) {
                        setText3(goTimeView, "已上钟");
                        setVisible(addOrderButton, true);
                        setVisible(remakeTimeButton);
                    } else {
                        setVisible(addOrderButton);
                        setVisible(remakeTimeButton, true);
                    }
                }
            } else if (state == 15) {//待抢单
                // Waiting for a taker: waitTimeLayout is shown and teacherLayout hidden, the
                // reverse of every other listed state.
                setVisible(remakeTimeButton,true);
                setVisible(actionLayout, true);
                setVisible(goTimeView,true);
                setVisible(commitButton, true);

                setVisible(waitTimeLayout,true);
                setVisible(teacherLayout);
                setText3(stateView, "待抢单");
                stateView.setTextColor(getColorRes(R.color.color_yellow));

                setVisible(cancelButton);
                setVisible(addOrderButton);
                // This is labelled 取消订单 but is wired to onCommit, like every other label on
                // this button.
                setText3(commitButton, "取消订单");
                // Unlike state 20, an expired wait hides the countdown text entirely instead of
                // showing a message.
                if (orderBean.getCount_down() <= 0) {//预约时间已过
                    setVisible(waitView);
                    setVisible(goTimeText);
                } else {
                    setVisible(waitView, true);
                    setVisible(goTimeText, true);
                    // The tip is empty here, whereas states 10 and 20 prefix the countdown with
                    // 还剩.
                    goTimeText.setTipStr("");
                    goTimeText.setTimes(orderBean.getCount_down() - countDownOffset);
                    goTimeText.setListener(new TimeTextView.TimeEndListener() {
                        @Override
                        public void onTimeEnd() {
                            goTimeText.setText("已超出预约时间");
                            listener.onTimerFinish();
                        }
                    });
                }

            } else if (state == 40) {//已完成
                // The completed, reviewed, refund-requested and refunded branches make the same
                // visibility calls, so they differ only in label and colour.
                setVisible(remakeTimeButton);
                setText3(stateView, "已完成");
                stateView.setTextColor(getColorRes(R.color.theme));

                setVisible(goTimeView);
                setVisible(actionLayout);
                setVisible(waitTimeLayout);
                setVisible(teacherLayout, true);
                setVisible(goTimeText);
            } else if (state == 50) {//已评价

                setVisible(goTimeView);
                setVisible(remakeTimeButton);
                setText3(stateView, "已评价");
                stateView.setTextColor(getColorRes(R.color.theme));
                setVisible(actionLayout);

                setVisible(waitTimeLayout);
                setVisible(teacherLayout, true);
                setVisible(goTimeText);
            } else if (state == 70) {//申请退款
                setVisible(goTimeView);
                setVisible(remakeTimeButton);
                setText3(stateView, "申请退款");
                stateView.setTextColor(getColorRes(R.color.color_yellow));
                setVisible(actionLayout);
                setVisible(waitTimeLayout);
                setVisible(teacherLayout, true);
                setVisible(goTimeText);
            } else if (state == 80) {//退款成功
                setVisible(goTimeView);
                setVisible(remakeTimeButton);
                setText3(stateView,"退款成功");
                stateView.setTextColor(getColorRes(R.color.theme));
                setVisible(actionLayout);
                setVisible(waitTimeLayout);
                setVisible(teacherLayout, true);
                setVisible(goTimeText);
            }

            //是附加单
            if (!isEmpty(orderBean.getOrder_parent_sn())) {
                // Runs after the state branches, so the attached-order label is set for every
                // state code, unlisted ones included.
                setVisible(addLabelView, true);
            } else {
                setVisible(addLabelView, false);
            }
        }
    }
}
