/*
 * Lists withdrawal requests in a RecyclerView using the project's generic BaseAdapter and the
 * item_list_withdraw layout. onCreateViewHolder delegates to buildViewHolder, and each
 * WithdrawItemViewHolder's bindData forwards to bind. bind shows the title with the requested
 * amount and the apply date, then writes a status name looked up by the status code, along with a
 * color.
 */
package com.b446055391.wvn.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.WithdrawBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class WithdrawItemAdapter extends BaseAdapter<WithdrawBean> {

    /**
     * Indexed directly by the status code from WithdrawBean, so its order must match the codes 0
     * to 5.
     */
    private String[] statusNames = {"处理中", "正在审核", "提现完成", "拒绝提现", "用户撤销", "提现异常"};

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    public WithdrawItemAdapter(Activity activity, List<WithdrawBean> userList) {
        super(activity, userList);
    }

    @Override
    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new WithdrawItemViewHolder(inflateView(R.layout.item_list_withdraw, parent));
    }

    class WithdrawItemViewHolder extends BaseViewHolder {


        RelativeLayout monthLayout;
        TextView titleText;
        TextView timeText;
        TextView moneyText;
        TextView stateText;

        @Override public void bindData(WithdrawBean object,int position) {
            bind(object, position);
        }

        public WithdrawItemViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);

            monthLayout = findViewById(R.id.rl_month);
            titleText = findViewById(R.id.tv_title);
            timeText = findViewById(R.id.tv_time);
            moneyText = findViewById(R.id.tv_money);
            stateText = findViewById(R.id.tv_state);
        }

        @SuppressLint("SetTextI18n")
        public void bind(WithdrawBean withdrawBean, final int position) {
            // The title and amount are joined by three spaces with a currency suffix, e.g. title
            // "Bank" and 100 give "Bank   100元".
            setText3(titleText, withdrawBean.getTitle()+"   "+withdrawBean.getApplyMoney()+"元");
            setText3(timeText, withdrawBean.getApplyDate());
            // Status 3 gets the money color, and any other status below 6 gets the default text
            // color. For a status of 6 or more the money view is left untouched, so a recycled row
            // keeps its earlier text and color.
            if(3==withdrawBean.getStatus()) {
                setText3(moneyText, "" + statusNames[withdrawBean.getStatus()]);
                moneyText.setTextColor(activity.getResources().getColor(R.color.color_money));
            } else if(withdrawBean.getStatus()<6){
                moneyText.setTextColor(activity.getResources().getColor(R.color.text_color));
                setText3(moneyText, "" + statusNames[withdrawBean.getStatus()]);
            }
        }
    }
}
