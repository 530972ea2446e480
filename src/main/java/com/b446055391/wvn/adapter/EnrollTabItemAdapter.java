/*
 * Binds EnrollBean entries for an enrollment tab: wage, company, job title, status name in a
 * colour chosen by check status, shortened apply date, a marker driven by message state and, for
 * check statuses above 3, a row of buttons. Tapping the notice button passes the row position to
 * the listener's onResult, and tapping the record button passes it to onResultCancel. Both
 * handlers look up the listener when tapped, so it may be set after rows are bound.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.EnrollBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EnrollTabItemAdapter extends BaseAdapter<EnrollBean> {

    public EnrollTabItemAdapter(Activity activity, List<EnrollBean> list) {
        super(activity, list);
    }

    @Override
    public BaseAdapter<EnrollBean>.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflateView(R.layout.item_list_tab_enroll, parent));
    }

    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    private int state;

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Keeps only the first 10 characters: a 19-character value becomes its first 10, a 7-character
     * value is returned as is, and a value that isEmpty accepts gives an empty string.
     */
    private String truncateDate(String date) {
        if (isEmpty(date)) {
            return "";
        }
        if (date.length() >= 10) {
            date = date.substring(0, 10);
        }
        return date;
    }

    class TabItemViewHolder extends BaseAdapter<EnrollBean>.BaseViewHolder {

        TextView jobNameView;
        TextView companyView;
        TextView moneyView;
        TextView moneyTagView;

        TextView jobTimeView;
        TextView timeView;
        TextView enrollStateView;

        View btnsLayout;

        View readView;

        TextView joinRecordView;
        TextView joinNoticeView;

        /**
         * Taken from the layout when the holder is made, so a reused holder whose row falls below
         * status 8 can get its original label back.
         */
        CharSequence joinNoticeDefaultText;


        @Override
        public void bindData(EnrollBean item, int position) {
            bindItem(item, position);
        }

        public TabItemViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);

            jobNameView = findView(R.id.tv_job_name, view);
            companyView = findView(R.id.tv_company, view);
            moneyView = findView(R.id.tv_money, view);


            enrollStateView = findView(R.id.tv_enroll_state, view);
            moneyTagView = findView(R.id.tv_money_tag, view);
            jobTimeView = findView(R.id.tv_job_time, view);
            timeView = findView(R.id.tv_time, view);

            btnsLayout = findView(R.id.ll_btns, view);

            readView = findView(R.id.view_read, view);

            joinRecordView = findView(R.id.tv_join_record, view);
            joinNoticeView = findView(R.id.tv_join_notice, view);
            joinNoticeDefaultText = joinNoticeView.getText();
        }

        public void bindItem(EnrollBean item, final int position) {
            // A wage text is shown as given, and the tag is hidden only for the text meaning
            // salary negotiable. With no wage text, a minimum of 3000 and a maximum of 5000 show
            // as "3000-5000" with the tag visible.
            if (!isEmpty(item.getWages())) {
                setVisible(moneyTagView, !"薪资面议".equals(item.getWages()));
                setText3(moneyView, item.getWages());
            } else {
                setText3(moneyView, item.getWagesMin() + "-" + item.getWagesMax());
                moneyTagView.setVisibility(View.VISIBLE);
            }



            companyView.setText(item.getEntName());

            jobNameView.setText(item.getRecTitle());
            enrollStateView.setText(item.getCheckStatusName());
            // The prefix means apply time, followed by the shortened date.
            timeView.setText("报名时间:" + truncateDate(item.getApplyDate()));

            // Message state 0 shows this view and any other value hides it; INVISIBLE keeps its
            // space.
            readView.setVisibility(item.getMessageState() == 0 ? View.VISIBLE : View.INVISIBLE);

            // the status label colour depends on the check status
            if (1 == item.getCheckStatus()) {
                enrollStateView.setTextColor(activity.getResources().getColor(R.color.text_color));
            } else if (2 == item.getCheckStatus()) {
                enrollStateView.setTextColor(activity.getResources().getColor(R.color.text_job_blue));
            } else if (3 == item.getCheckStatus()) {
                enrollStateView.setTextColor(activity.getResources().getColor(R.color.color_gray));
            } else if (item.getCheckStatus() >= 8) {
                enrollStateView.setTextColor(activity.getResources().getColor(R.color.text_job_blue));
            } else {
                // Reached by check statuses 4 to 7 and by any status of 0 or below.
                enrollStateView.setTextColor(activity.getResources().getColor(R.color.enroll_state_2));
            }


            // GONE removes the button row and its space for statuses 1 to 3 and below.
            if (item.getCheckStatus() > 3) {
                btnsLayout.setVisibility(View.VISIBLE);

                // Rebound on each bind so the handler holds this row's position.
                joinNoticeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onResult(position);
                        }
                    }
                });

                // Only status 8 shows the record button; INVISIBLE keeps its space, so the notice
                // button does not shift.
                joinRecordView.setVisibility(
                        item.getCheckStatus() == 8 ?
                                View.VISIBLE : View.INVISIBLE);

                // Status 8 and above get the label meaning entry notice; lower statuses get the
                // default text back, which a reused holder needs after showing a higher status.
                if (item.getCheckStatus() >= 8) {
                    joinNoticeView.setText("入职通知");
                } else {
                    joinNoticeView.setText(joinNoticeDefaultText);
                }

                joinRecordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onResultCancel(position);
                        }
                    }
                });
            } else {
                btnsLayout.setVisibility(View.GONE);
            }
        }
    }
}
