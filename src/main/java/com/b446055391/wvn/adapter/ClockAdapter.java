/*
 * Lays out a grid of date strings as a calendar. Each cell shows a weekday label, the day number,
 * a selected state for today, and on-work and off-work markers. The weekday label comes from the
 * position modulo seven, starting with Sunday, so the list is expected to begin on a Sunday.
 * Labels appear only for the first seven positions. clockMap, set through setClockMap, is keyed by
 * the date string and then by clock type: type 1 shows the on-work marker and type 2 shows the
 * off-work marker.
 */
package com.b446055391.wvn.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.ClockBean;
import com.b446055391.app.utils.DateUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

public class ClockAdapter extends BaseAdapter<String> {
    /**
     * Captured once at construction with DateUtil.formatDate, so the highlight compares against
     * the date current when the adapter was built.
     */
    private String today;
    /**
     * Sunday-first weekday labels, indexed by position % 7.
     */
    String weekNames[] = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Date string, then clock type, then record. A null value or a missing date hides both markers
     * for that cell.
     */
    private Map<String, Map<Integer, ClockBean>> clockMap;

    public ClockAdapter(Activity context, List<String> list) {
        super(context, list);
        today = DateUtil.formatDate(System.currentTimeMillis());
    }

    public void setClockMap(Map<String, Map<Integer, ClockBean>> clockMap) {
        this.clockMap = clockMap;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(inflateView(R.layout.item_list_week, parent));
    }

    // Reduces a dash-separated date to its day number
    String formatDay(String day) {
        // For a value ending in "-07", the last dash-separated part is parsed with
        // Integer.valueOf, which drops the leading zero and gives "7". A non-numeric last part is
        // kept as text, null becomes an empty string, and a string with no dash is returned
        // unchanged.
        logMessage(day);
        if (day == null) {
            day = "";
        } else if (day.contains("-")){
            String temp[] = day.split("-");
            if (temp[temp.length - 1] != null) {
                try {
                    day = "" + Integer.valueOf(temp[temp.length - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    day = "" + temp[temp.length - 1];
                }
            }
        }
        return day;
    }

    class WeekViewHolder extends BaseAdapter<String>.BaseViewHolder {
        private TextView dayView;
        private TextView dateView;
        private View onWorkView;
        private View offWorkView;

        public WeekViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            dayView = findView(R.id.tv_day);
            dateView = findView(R.id.tv_date);
            onWorkView = findView(R.id.tv_on_work);
            offWorkView = findView(R.id.tv_off_work);
        }

        public void bind(String day, int position) {
            dateView.setText(weekNames[position % weekNames.length]);
            dayView.setText(formatDay(day));
            // The selected state needs the list's strings to use the same format
            // DateUtil.formatDate produced for today.
            dayView.setSelected(today.equals(day));
            // Positions 0 to 6 form the first row and keep their weekday label; later positions
            // hide it.
            dateView.setVisibility(position > 6 ? View.GONE : View.VISIBLE);

            // Returning early after hiding both markers keeps a reused cell from showing the
            // markers of an earlier date.
            if (clockMap == null || isEmpty(clockMap) || !clockMap.containsKey(day)) {
                onWorkView.setVisibility(View.GONE);
                offWorkView.setVisibility(View.GONE);
                return;
            }

            Map<Integer, ClockBean> beans = clockMap.get(day);
            // Each marker shows only if that day's map has a record under that clock type.
            onWorkView.setVisibility(beans.containsKey(1) ? View.VISIBLE : View.GONE);
            offWorkView.setVisibility(beans.containsKey(2) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindData(String obj, int position) {
            bind(obj, position);
        }
    }
}
