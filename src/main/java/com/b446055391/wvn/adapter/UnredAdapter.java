/*
 * Shows UnredBean records in a RecyclerView using the project's generic BaseAdapter and the
 * item_list_performance row layout. onCreateViewHolder delegates to buildViewHolder, and each
 * UnredViewHolder's bindData forwards to bind. bind makes the month and state views visible,
 * copies the bean's title, add_time and content into three text views, and colors the money view
 * from the stored activity's resources.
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
import com.b446055391.wvn.bean.UnredBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class UnredAdapter extends BaseAdapter<UnredBean> {
    /**
     * Kept so bind can resolve color resources for each row.
     */
    private Activity activity;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    public UnredAdapter(Activity activity, List<UnredBean> userList) {
        super(activity, userList);
        this.activity = activity;
    }

    @Override
    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new UnredViewHolder(inflateView(R.layout.item_list_performance, parent));
    }

    class UnredViewHolder extends BaseViewHolder {


        RelativeLayout monthLayout;
        TextView timeText;
        TextView titleText;
        TextView moneyText;
        TextView stateText;
        TextView contentText;

        @Override
        public void bindData(UnredBean object, int position) {
            bind(object, position);
        }

        public UnredViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);

            // Six child views are looked up once per row and reused on every later bind.
            monthLayout = findViewById(R.id.rl_month);
            timeText = findViewById(R.id.tv_time);
            titleText = findViewById(R.id.tv_title);
            moneyText = findViewById(R.id.tv_money);
            stateText = findViewById(R.id.tv_state);
            contentText = findViewById(R.id.tv_content);
        }

        @SuppressLint("SetTextI18n")
        public void bind(UnredBean incomeInfo, final int position) {
            // Both views are made visible on every bind, so a recycled row never keeps them
            // hidden.
            setVisible(monthLayout);
            setVisible(stateText);
            setText3(contentText, incomeInfo.getTitle());
            setText3(moneyText, incomeInfo.getAdd_time());
            setText3(timeText, incomeInfo.getContent());
            moneyText.setTextColor(activity.getResources().getColor(R.color.text_color));
        }
    }
}
