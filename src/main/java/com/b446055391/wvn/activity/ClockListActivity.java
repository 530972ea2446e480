/*
 * Shows one month of attendance as a seven-column calendar, with a progress ring comparing punched
 * days against computed working days. onCreate builds the views, picks the year and month
 * (current, or from intent extras), lays out the day grid and loads that month's punch records.
 * One JsonObjectCallback listener serves three request kinds, told apart by request type: 9 adds a
 * punch, 10 edits one, and anything else lists the month. Every response is merged into
 * clockRecords, keyed by date and then clock type, and that map is handed to the adapters. Tapping
 * a punch button picks add or edit depending on whether today already has a record of that type.
 */
package com.b446055391.wvn.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.adapter.ClockAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.ClockBean;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.CalendarUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.TextSpanUtils;
import com.b446055391.wvn.view.CircleNumberProgress;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClockListActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {

    private List<ClockBean> list = new ArrayList<>();
    private List<String> dayLabels = new ArrayList<>();
    private int clockId;
    private View clockOnPanel, clockOffPanel, clockHintView, clockChangePanel, clockStatusPanel;
    private Dialog dialog;
    private TextView clockTimeView, yearMonthView, workDayView, clockDayView,
            dialogTitleView, originalTimeView, updatedTimeView;
    private String clockTime = "";
    private int clockType = 1;
    /**
     * The outer key is a date string, the same one used for todayDate; the inner key is the clock
     * type, 1 for start of work and 2 for end. Nothing in this class removes entries, so records
     * from months viewed earlier stay in the map.
     */
    private Map<String, Map<Integer, ClockBean>> clockRecords = new HashMap<>();
    private JsonObjectCallback clockOnTask, clockUpdateTask, loadTask;
    private ClockAdapter monthAdapter, recordAdapter;
    private RecyclerViewWrap monthRecycler;
    private CircleNumberProgress progressView;
    /**
     * These codes pick the add and edit URLs and parameters; the list request uses type 0, which
     * falls through to the list branch.
     */
    private final int clockOnCode = 9;
    private final int clockUpdateCode = 10;
    private int year = 2019, month = 10, workDays = 23, dayCount = 0;
    private double attendanceRatio = 0.0;
    /**
     * Computed once when the activity is created; new and edited punches are always stored under
     * this date.
     */
    private String todayDate = DateUtil.formatDate(System.currentTimeMillis());
    /**
     * The colour passed to TextSpanUtils for the time part of the dialog texts.
     */
    private int highlightColor = 819;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
    private String[] weekNames = {"日", "一", "二", "三", "四", "五", "六"};
    private List<String> dayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        initActionbar();
        setTitleText("考勤");
        initView();
        initData();
        loadRecords(1);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 values used in the request
        // parameters and titles.
        month = calendar.get(Calendar.MONTH) + 1;
        // The extras are read only after the current date is set, so a missing extra keeps the
        // current year or month.
        year = getIntent().getIntExtra("year", year);
        month = getIntent().getIntExtra("month", month);
        refreshCalendar();
        monthAdapter.notifyDataSetChanged();
    }

    private void refreshCalendar() {
        // This local list hides the dayList field; the adapter sees only dayLabels, which is
        // cleared and refilled in place.
        List<String> dayList = CalendarUtils.getMonthDates(year, month);
        dayLabels.clear();
        dayLabels.addAll(dayList);
        // Empty entries in weekday columns are counted so they can be left out of the working-day
        // total.
        int emptyCount = 0;
        for (int i = 0; i < dayList.size(); i++) {
            // Columns 0 and 6 of each seven-cell row are left out, so only empty cells in the five
            // middle columns are counted.
            if (isEmpty(dayList.get(i)) && i % 7 != 0 && i % 7 != 6) {
                emptyCount++;
            }
        }
        // The number of complete seven-cell rows, used below to subtract the two outer columns per
        // row.
        int length = dayList.size() / 7;
        yearMonthView.setText(year + "年" + month + "月");
        clockTime = getClockTime();
        clockTimeView.setText(clockTime);
        // Working days are all cells, minus two per row of seven (one for a partial last row),
        // minus empty weekday cells. For example, 35 cells with 4 empty weekday cells gives
        // 35 - 5*2 - 4 = 21.
        workDays = dayList.size() - length * 2 - (dayList.size() % 7 > 0 ? 1 : 0) - emptyCount;
        // The displayed punch-day count and ratio reset to 0 until the month's records load.
        attendanceRatio = 0.0;
        updateProgress(0);
    }

    private String getClockTime() {
        // Returns the current time of day, formatted with DateUtil.TIME_FORMAT; it is used for new
        // punches and displayed times.
        return DateUtil.TIME_FORMAT.format(new Date(System.currentTimeMillis()));
    }

    private void initView() {

        monthRecycler = findView(R.id.recyclerview_month_view);

        yearMonthView = findView(R.id.tv_year_month_view);
        workDayView = findView(R.id.tv_all_work_day);
        clockDayView = findView(R.id.tv_all_clock_day);
        clockTimeView = findView(R.id.bt_clock_time);

        progressView = findView(R.id.circlePercentView);

        setOnClickListener(findView(R.id.img_left_view));
        setOnClickListener(findView(R.id.img_right_view));
        setOnClickListener(findView(R.id.ll_clock));

        // The month grid has a fixed size, so pull-to-refresh and load-more are turned off on it.
        monthRecycler.setRefreshEnabled(false);
        monthRecycler.setLoadMoreEnabled(false);

        // calendar
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 7);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter holds the same dayLabels list that refreshCalendar refills, so
        // notifyDataSetChanged is enough to redraw a new month.
        monthAdapter = new ClockAdapter(activity, dayLabels);
        monthRecycler.setLayoutManager(layoutManager);
        monthRecycler.setHasFixedSize(true);
        monthRecycler.setIAdapter(monthAdapter);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.img_left_view:
                changeMonth(-1);
                break;
            case R.id.img_right_view:
                changeMonth(1);
                break;
            case R.id.ll_clock:
                startActivity2(ClockActivity.class);
                break;
            case R.id.img_clock_cancle:
                dialog.dismiss();
                break;
            case R.id.rl_on_clock:
                clockTime = getClockTime();
                clockType = 1;
                // If today already has a record of this type, its id is kept for the edit request
                // and the update panel is shown; otherwise an add request is sent.
                if (clockRecords.get(todayDate) != null && clockRecords.get(todayDate).get(clockType) != null) {
                    clockId = clockRecords.get(todayDate).get(clockType).getId();
                    updateClockState(true);
                } else {
                    clockOn();
                }
                break;
            case R.id.rl_off_clock:
                clockTime = getClockTime();
                clockType = 2;
                if (clockRecords.get(todayDate) != null && clockRecords.get(todayDate).get(clockType) != null) {
                    clockId = clockRecords.get(todayDate).get(clockType).getId();
                    updateClockState(true);
                } else {
                    clockOn();
                }
                break;
            case R.id.rl_on_clock_change_ok:
                clockChange();
                break;
            case R.id.rl_on_clock_change_cancle:
                try {
                    dialog.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.img_load_tip:
                showLoading();
                loadRecords(1);
                break;

        }
    }

    /**
     * A step of 1 moves forward and any other value moves back, wrapping the year: December plus
     * one gives January of the next year, and January minus one gives December of the year before.
     */
    private void changeMonth(int step) {
        if (step == 1) {
            if (month == 12) {
                year = year + 1;
                month = 1;
            } else {
                month = month + 1;
            }
        } else {
            if (month == 1) {
                year = year - 1;
                month = 12;
            } else {
                month = month - 1;
            }
        }
        refreshCalendar();
        monthAdapter.notifyDataSetChanged();
        // The new month's records are merged into clockRecords, on top of those from months
        // already loaded.
        loadRecords(1);
    }

    /**
     * true shows the edit panel with the stored time and the new time; false shows the status
     * panel and hint instead.
     */
    private void updateClockState(boolean ifUpdate) {
        try {
            if (ifUpdate) {
                clockOnPanel.setVisibility(View.VISIBLE);
                clockChangePanel.setVisibility(View.VISIBLE);
                clockStatusPanel.setVisibility(View.GONE);

                clockOffPanel.setVisibility(View.GONE);
                clockHintView.setVisibility(View.GONE);
                dialogTitleView.setText("更新" + (clockType == 1 ? "上班" : "下班") + "打卡时间");
                originalTimeView.setText("原时间：" + clockRecords.get(todayDate).get(clockType).getClockTime());
                clockTime = getClockTime();
                updatedTimeView.setText("更新为：" + clockTime);

                // Both labels begin with a four-character prefix, so the colour span from index 4
                // to the end covers only the time.
                TextSpanUtils.setColorSpan(updatedTimeView, updatedTimeView.getText().toString(), highlightColor, 4, updatedTimeView.getText().toString().length());
                TextSpanUtils.setColorSpan(originalTimeView, originalTimeView.getText().toString(), highlightColor, 4, originalTimeView.getText().toString().length());
            } else {
                clockOnPanel.setVisibility(View.GONE);
                clockStatusPanel.setVisibility(View.VISIBLE);
                clockChangePanel.setVisibility(View.GONE);

                clockOffPanel.setVisibility(View.VISIBLE);
                clockHintView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        // The list request always sends pageIndex "1", so this reset does not change what is
        // requested.
        pageIndex = 1;

        loadRecords(1);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // A load is skipped while one is running; otherwise the footer is replaced by loadMoreView
        // before the list is requested again with index 3.
        if (!loading) {
            if (recyclerView.getFooterViewCount() > 0) {
                recyclerView.getFooterContainer().removeAllViews();
            }
            recyclerView.addFooterView(loadMoreView);
            loadRecords(3);
        }

        super.onLoadMore();
    }

    /**
     * The flag is passed as the request index; the request type is always 0, so getRequestUrl
     * gives the list URL.
     */
    private void loadRecords(int flag) {
        if (loadTask == null) {
            loadTask = new JsonObjectCallback(this, true);
        }
        loadTask.request(0, flag);
    }


    private void clockOn() {
        if (clockOnTask == null) {
            clockOnTask = new JsonObjectCallback(this, true);
        }
        clockOnTask.request(clockOnCode, 1);
    }

    private void clockChange() {
        if (clockUpdateTask == null) {
            clockUpdateTask = new JsonObjectCallback(this, true);
        }
        clockUpdateTask.request(clockUpdateCode, 1);
    }

    @Override
    public String getRequestUrl(int requestType) {
        // Type 9 maps to the add URL, type 10 to the edit URL, and every other type to the month
        // list URL.
        return requestType == clockOnCode ? ApiUrls.frontClockAddUrl :
                requestType == clockUpdateCode ? ApiUrls.frontClockEditUrl :
                        ApiUrls.frontClockUserListUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestType, int index, Bundle args) {
        Map<String, String> params = new HashMap<>();
        if (requestType == clockOnCode) {
            params.put("clockTime", clockTime);
            params.put("clockType", "" + clockType);
        } else if (requestType == clockUpdateCode) {
            // An edit needs the id of the existing record, set in onClick from today's entry for
            // the chosen type.
            params.put("id", "" + clockId);
            params.put("clockTime", clockTime);
            params.put("clockType", "" + clockType);
        } else {
            params.put("year", "" + year);
            params.put("month", "" + month);
            params.put("pageIndex", "1");
            // The list always asks for the first page, with a page size of 62 records.
            params.put("pageSize", "62");
        }

        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestType, int index, Bundle args) {
        // All three requests send form parameters only, never a JSON body.
        return null;
    }

    @Override
    public void onRequestStart(int requestType, int index) {

    }

    @Override
    public void onRequestEnd(int requestType, int index, boolean success) {

    }

    @Override
    public void onJsonObjectLoaded(int requestType, int index, boolean success, String msg, JSONObject json) {
        if (clockOnCode == requestType) {
            if (success) {
                showToast(msg);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Today's inner map is created and stored on first use, so a later lookup for the
                // other clock type finds it.
                Map<Integer, ClockBean> map = clockRecords.get(todayDate);
                if (map == null) {
                    map = new HashMap<>();
                    clockRecords.put(todayDate, map);
                }
                ClockBean clockBean = new ClockBean();
                try {
                    // The new id is read from the whole response text, then from its "data" value;
                    // if both fail, the id is left unset.
                    clockBean.setId(Integer.valueOf(json.toString()));
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        clockBean.setId(Integer.valueOf(json.get("data").toString()));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
                clockBean.setClockDate(todayDate);
                clockBean.setClockTime(clockTime);
                clockBean.setClockType(clockType);
                map.put(clockType, clockBean);
                if (recordAdapter != null) {
                    recordAdapter.setClockMap(clockRecords);
                    recordAdapter.notifyDataSetChanged();
                }
                if (monthAdapter != null) {
                    monthAdapter.setClockMap(clockRecords);
                    monthAdapter.notifyDataSetChanged();
                }
            } else {
                showToast(msg);

                // A failure saying the punch type already exists means the local map is out of
                // date, so the month is loaded again.
                if (msg != null && msg.contains("已存在该打卡类型")) {
                    loadRecords(1);
                }

            }
        } else if (clockUpdateCode == requestType) {
            if (success) {
                // The generic success message is replaced by one saying the punch was updated; any
                // other message is shown as received.
                showToast("打卡成功".equals(msg) ? "更新打卡成功" : msg);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Map<Integer, ClockBean> map = clockRecords.get(todayDate);
                // Only the time of the existing record changes; its id, date and type stay the
                // same.
                if (map != null && map.get(clockType) != null) {
                    map.get(clockType).setClockTime(clockTime);
                }
                clockRecords.put(todayDate, map);
                if (recordAdapter != null) {
                    recordAdapter.setClockMap(clockRecords);
                    recordAdapter.notifyDataSetChanged();
                }
                if (monthAdapter != null) {
                    monthAdapter.setClockMap(clockRecords);
                    monthAdapter.notifyDataSetChanged();
                }
            } else {
                showToast(msg);
                logMessage(msg);
            }
        } else {

            if (success) {
                // The records are read from the response's "list" array.
                List<ClockBean> data = JsonUtils.parseList(json, ClockBean.class, "list");

                if (!isEmpty(data)) {

                    // Each date is counted once, even when both start and end punches exist for
                    // it.
                    List<String> clockDates = new ArrayList<>();

                    for (ClockBean clockBean : data) {
                        Map<Integer, ClockBean> map = clockRecords.get(clockBean.getClockDate());
                        if (!clockDates.contains(clockBean.getClockDate())) {
                            clockDates.add(clockBean.getClockDate());
                        }

                        if (map == null) {
                            map = new HashMap<>();
                            clockRecords.put(clockBean.getClockDate(), map);
                        }
                        // A later record with the same date and type replaces the earlier one.
                        map.put(clockBean.getClockType(), clockBean);
                    }

                    if (monthAdapter != null) {
                        monthAdapter.setClockMap(clockRecords);
                        monthAdapter.notifyDataSetChanged();
                    }

                    if (recordAdapter != null) {
                        recordAdapter.setClockMap(clockRecords);
                        recordAdapter.notifyDataSetChanged();
                    }

                    // For example, 15 punched dates over 21 working days gives about 0.714. An
                    // empty list leaves the zero ratio set by refreshCalendar.
                    attendanceRatio = (double) clockDates.size() / workDays;
                    updateProgress(clockDates.size());
                }
            } else {
                logMessage(msg);

            }
        }
    }

    private void updateProgress(int count) {

        // Maps a ratio from 0 to 1 onto 1 to 100: 0.714 gives 71.7, shown as 71, and a zero ratio
        // shows 1.
        float value = (float) (attendanceRatio * 99.0 + 1.0);
        progressView.setProgress((int) value);
        workDayView.setText("" + workDays);
        dayCount = count;
        clockDayView.setText("" + dayCount);
    }
}
