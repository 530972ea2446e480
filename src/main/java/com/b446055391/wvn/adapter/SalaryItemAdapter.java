/*
 * Lists salary entries, showing each entry's amount and its pay period. The period appears as a
 * single year-month when the start and end pay days fall in the same month. Otherwise it appears
 * as the two date parts joined by 至.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.app.utils.DateUtil;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.MySalaryBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 *薪资项Adapter
 */

public class SalaryItemAdapter extends BaseAdapter {
    private String currentDay;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SalaryItemAdapter(Activity activity, List dataList) {
        super(activity, dataList);
        // Formatted once, when the adapter is built, from the current system time.
        currentDay = DateUtil.formatDate(System.currentTimeMillis());
    }

    public BaseAdapter<MySalaryBean>.BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SalaryItemViewHolder(inflateView(R.layout.item_list_salary, parent));
    }

    class SalaryItemViewHolder extends BaseAdapter<MySalaryBean>.BaseViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView moneyView;

        @Override
        public void bindData(MySalaryBean t, int position) {
            bindItem(t, position);
        }

        public SalaryItemViewHolder(View itemview) {
            super(itemview);
            AutoUtils.autoSize(itemview);
            titleView = findView(R.id.tv_title);
            timeView = findView(R.id.tv_time);
            moneyView = findView(R.id.tv_money);
        }

        public void bindItem(MySalaryBean groupBean, int position) {
            moneyView.setText(groupBean.getMoney());

            String begin = DateUtil.toYearMonth(groupBean.getStartPayDay());
            String end = DateUtil.toYearMonth(groupBean.getEndPayDay());

            // Testing begin for null first sends a start day with no year-month to the range text.
            // Two pay days in the same month produce one year-month label, while days in different
            // months produce "start至end" in date form.
            if (begin != null && begin.equals(end)) {
                timeView.setText(begin);
            } else {
                timeView.setText(DateUtil.toDatePart(groupBean.getStartPayDay()) + "至" + DateUtil.toDatePart(groupBean.getEndPayDay()));
            }
        }
    }
}
