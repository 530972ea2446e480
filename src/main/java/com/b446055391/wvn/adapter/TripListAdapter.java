/*
 * Binds TripItemBean entries to item_trip_list rows for a RecyclerView through the project's
 * generic BaseAdapter. onCreateViewHolder hands off to buildViewHolder, and each TripViewHolder's
 * bindData forwards to bind. bind fills the labels, shows a date header when the bean asks for it,
 * and marks the row activated once its date has passed. formatDate builds the header text once and
 * caches it on the bean through setDateWeek, so later binds reuse it. The year field is shared by
 * all holders and is refreshed on each formatting pass.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.TripItemBean;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.app.utils.DateUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Calendar;
import java.util.List;

public class TripListAdapter extends BaseAdapter<TripItemBean> {

    private ResultCallback listener;
    /**
     * The initial 2020 is only a default; formatDate overwrites it with the current year before
     * use.
     */
    private int index = 0;
    private int year = 2020;
    /**
     * Ordered from Sunday so that Calendar.DAY_OF_WEEK minus one indexes it, since Sunday is 1 and
     * Saturday is 7.
     */
    private String[] weekDayNames = {"日", "一", "二", "三", "四", "五", "六"};


    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return buildViewHolder(viewGroup, i);
    }

    public TripListAdapter(Activity activity, List<TripItemBean> userList) {
        super(activity, userList);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new TripViewHolder(inflateView(R.layout.item_trip_list, parent));
    }

    class TripViewHolder extends BaseViewHolder {

        private View itemLayout;

        Button goButton;
        private TextView tripTypeText;
        private View bottomLine;
        private View topLine;
        private TextView timeText;
        private TextView companyText;
        private TextView tripDateText;
        private TextView addressText;
        private TextView jobText;
        private TextView jobTagText;
        private TextView timeTagText;
        private TextView companyTagText;
        private TextView addressTagText;

        @Override public void bindData(TripItemBean object,int position) {
            bind(object, position);
        }

        public TripViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);

            itemLayout = findView(R.id.ll_item, view);

            goButton = findView(R.id.bt_state_go, view);

            tripTypeText = findView(R.id.tv_trip_type, view);
            bottomLine = findView(R.id.line_bottom, view);
            topLine = findView(R.id.line_top, view);
            timeText = findView(R.id.tv_time, view);
            companyText = findView(R.id.tv_company, view);
            tripDateText = findView(R.id.tv_trip_date, view);
            addressText = findView(R.id.tv_addr, view);
            jobText = findView(R.id.tv_job, view);

            jobTagText = findView(R.id.tv_job_tag, view);
            timeTagText = findView(R.id.tv_time_tag, view);
            companyTagText = findView(R.id.tv_company_tag, view);
            addressTagText = findView(R.id.tv_addr_tag, view);
        }

        public void bind(final TripItemBean tripItemBean, final int position) {

            // Clicks are wired only when a listener exists, so setListener must run before binding
            // for rows to react. The go button reports onResult and the address reports
            // onResultCancel, both with the bound position.
            if (listener != null) {
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        listener.onResult(position);
                    }
                });
                addressText.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        listener.onResultCancel(position);
                    }
                });
            }
            // The top line is hidden only for position 0, so the first row has no line above it.
            topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            // The date header and its bottom line appear together; both are hidden when the bean
            // says no date is shown.
            if (tripItemBean.isDateShow()) {
                tripDateText.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                setText3(tripDateText, formatDate(tripItemBean, tripItemBean.getDateInfo()));
            } else {
                tripDateText.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
            }
            // When the interview type is the literal "一面", the general type is shown in its place.
            setText3(tripTypeText, "一面".equals(tripItemBean.getInterviewType()) ? tripItemBean.getType() : tripItemBean.getInterviewType());
            setText3(timeText, tripItemBean.getTimeInfo());
            setText3(jobText, tripItemBean.getRecInfo());
            setText3(companyText, tripItemBean.getCompanyInfo());
            setText3(addressText, tripItemBean.getAddressInfo());

            // The four field labels are the bean's type followed by fixed suffixes, so they change
            // with the trip type.
            setText3(timeTagText, tripItemBean.getType() + "时间");
            setText3(jobTagText, tripItemBean.getType() + "岗位");
            setText3(companyTagText, tripItemBean.getType() + "企业");
            setText3(addressTagText, tripItemBean.getType() + "地址");
            try {
                logMessage("datetime===" + DateUtil.DATE_TIME_FORMAT.parse(tripItemBean.getDateInfo()).getTime(), new String[0]);
                logMessage("datetime==cur=" + System.currentTimeMillis(), new String[0]);
                // The row is activated when the parsed date is earlier than now. If parsing fails,
                // the exception skips this call and a recycled row keeps its earlier activation
                // state.
                itemLayout.setActivated(DateUtil.DATE_TIME_FORMAT.parse(tripItemBean.getDateInfo()).getTime() < System.currentTimeMillis() ? true : false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private CharSequence formatDate(TripItemBean tripItemBean, String date) {
            String dateInfo = date;

            // A cached weekday label on the bean wins, so parsing happens at most once per bean
            // after it succeeds.
            if (!isEmpty(tripItemBean.getDateWeek())) {
                dateInfo = tripItemBean.getDateWeek();
            } else {
                // keep the date part, append the weekday and drop the current year

                try {
                    Calendar calendar = Calendar.getInstance();
                    year = calendar.get(Calendar.YEAR);
                    calendar.setTime(DateUtil.DATE_TIME_FORMAT.parse(date));
                    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
                    // Assuming the format parses it, a date beginning "2020-03-05" in 2020 gives
                    // weekday 5 (Thursday), hence "2020-03-05  星期四"; the current-year check below
                    // then trims it to "03-05  星期四".
                    dateInfo = date.substring(0, 10) + "  星期" + weekDayNames[weekDay - 1];
                    if (dateInfo.startsWith(year + "-")) {
                        dateInfo = dateInfo.substring(5);
                    }
                    // Cached only on success; on a parse failure the raw date is returned and
                    // parsing is tried again on the next bind.
                    tripItemBean.setDateWeek(dateInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return dateInfo;
        }
    }
}
