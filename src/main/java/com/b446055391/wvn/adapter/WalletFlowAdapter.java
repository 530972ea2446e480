/*
 * Lists wallet transactions in a RecyclerView using the project's generic BaseAdapter and the
 * item_list_flow layout. onCreateViewHolder delegates to buildViewHolder, and each
 * WalletFlowViewHolder's bindData forwards to bind. bind shows the title and creation time, then
 * writes the amount with a sign and color chosen by the bean's flow type.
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
import com.b446055391.wvn.bean.WalletItemBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class WalletFlowAdapter extends BaseAdapter<WalletItemBean> {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    public WalletFlowAdapter(Activity activity, List<WalletItemBean> userList) {
        super(activity, userList);
    }

    @Override
    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new WalletFlowViewHolder(inflateView(R.layout.item_list_flow, parent));
    }

    class WalletFlowViewHolder extends BaseViewHolder {


        RelativeLayout monthLayout;
        TextView titleText;
        TextView timeText;
        TextView moneyText;
        TextView stateText;

        @Override public void bindData(WalletItemBean object,int position) {
            bind(object, position);
        }

        public WalletFlowViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);

            // Child views are found once per row; monthLayout and stateText are looked up but not
            // changed in bind.
            monthLayout = findViewById(R.id.rl_month);
            titleText = findViewById(R.id.tv_title);
            timeText = findViewById(R.id.tv_time);
            moneyText = findViewById(R.id.tv_money);
            stateText = findViewById(R.id.tv_state);
        }

        @SuppressLint("SetTextI18n")
        public void bind(WalletItemBean walletItemBean, final int position) {
            setText3(titleText, walletItemBean.getTitle());
            setText3(timeText, walletItemBean.getCreateTime());
            setText3(moneyText, walletItemBean.getMoney()+"");
            // Flow type 1 is shown as income with a plus sign and the money color; e.g. money 12.5
            // gives "+12.5". Any other type gets a minus sign and the default text color, e.g.
            // "-12.5". The color is set on every bind, so recycled rows do not keep the previous
            // color.
            if(1==walletItemBean.getFlowType()) {
                setText3(moneyText, "+" + walletItemBean.getMoney());
                moneyText.setTextColor(activity.getResources().getColor(R.color.color_money));
            } else {
                moneyText.setTextColor(activity.getResources().getColor(R.color.text_color));
                setText3(moneyText, "-" + walletItemBean.getMoney());
            }
        }
    }
}
