/*
 * Runs the attendance clock-in screen. It shows today's clock, a month summary with a progress
 * ring, and the list of clock records for a chosen date. Whether a clock-in is allowed depends on
 * the group's clockTypeCode, which is applied to two flags. inWifiRange comes from matching the
 * connected WiFi against the group list, and inGpsRange comes from EventBus location fixes
 * measured against the group addresses; refreshClockState combines them into canClock. The list,
 * clock-in, update and group requests all go through JsonObjectCallback and are told apart by
 * their `what` code. getRequestUrl and getRequestParams build each request, and onJsonObjectLoaded
 * updates clockList, the clockMap cache, the button and the progress ring.
 */
package com.b446055391.wvn.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.ClockUpDownItemAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.BaseAdapter;
import com.b446055391.wvn.bean.ClockAddressBean;
import com.b446055391.wvn.bean.ClockBean;
import com.b446055391.wvn.bean.ClockGroupBean;
import com.b446055391.wvn.bean.ClockWifiBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.ResultCallback;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.CalendarUtils;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.DateUtil;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.LocationHelper;
import com.b446055391.app.utils.TextSpanUtils;
import com.b446055391.app.utils.WifiHelper;
import com.b446055391.wvn.view.CircleNumberProgress;
import com.b446055391.wvn.view.dialogs.DatePickerDialog;
import com.b446055391.wvn.view.dialog.BottomDialog;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;
import com.baidu.location.BDLocation;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @description 考勤打卡页面
 */
public class ClockActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {
    /**
     * Views from activity_clock_new; initView finds them, so any method that writes to them must
     * run after it.
     */
    private TextView yearMonthView;
    private TextView allWorkDayView;
    private TextView allClockDayView;
    private TextView clockTimeView;
    private TextView yearView;
    /**
     * Views from dialog_clock_month; they stay null until showChangeTimeDialog first builds the
     * change dialog.
     */
    private TextView onClockTextView;
    private TextView offClockTextView;
    private TextView onClockTimeView;
    private TextView offClockTimeView;
    private TextView currentTimeView;
    private TextView weekView;
    private TextView todayJobView;
    private TextView clockButton;
    /**
     * The two text views from dialog_clock_ok, found the first time showClockOkDialog runs.
     */
    private TextView okContentView, okContentTagView;
    private TextView dateView, yearMonthDialogView;
    private TextView wifiTagView, gpsTagView, gpsLookView;
    private View clockView, changeTimeLayout, okButton;
    private View changeOkView, changeCancelView;
    private View onClockLayout, offClockLayout, clockTitleLayout, clockBodyLayout, btns1Layout, btns2Layout;
    private TextView changeClockTagView, changeClockPreTimeView, changeClockNewTimeView;
    private CircleNumberProgress progressView;
    private String todayText;
    private int staffId;
    /**
     * Placeholder year and month; initData replaces them with the current date or the intent
     * extras, changeMonth steps them, and the list request sends them.
     */
    private int year = 2020;
    private int month = 4;
    /**
     * Grid cells from CalendarUtils for the displayed month, refilled by loadMonth; only its size
     * is read, to count rows.
     */
    private List<String> monthDays = new ArrayList();
    private LinearLayoutManager layoutManager;
    private ClockUpDownItemAdapter clockAdapter;
    /**
     * Replaced in initView by R.color.click_color_blue, then used to colour the last three
     * characters of the GPS tag messages.
     */
    private int blueColor = 6518432;
    /**
     * Street plus street number from the latest location fix, shown in the in-range GPS tag.
     */
    private String address = "";

    /**
     * Formatted time sent as clockTime in clock-in and update requests and shown in the success
     * dialog; the one-second tick rewrites it, so it tracks the current time.
     */
    private String clockTime = "";
    /**
     * 打卡类型：1-上班打卡；2-下班打卡
     */
    private int clockType = 1; // 1-上班 2-下班

    /**
     * 员工考勤记录：打卡日期 -> (打卡类型 -> 打卡记录)
     */
    private Map<String, Map<Integer, ClockBean>> clockMap = new HashMap();
    /**
     * Recomputed by loadMonth; it is the divisor of progressRatio and is shown as the month's
     * total.
     */
    private int workDayTotal = 23;
    private int workDays = 0;
    /**
     * 0到1；越接近1越好
     */
    private double progressRatio = 0;
    /**
     * Taken from the first group address only; the range check in update measures against every
     * address with its own scope.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 there; Saturday, 7, reads index
     * 6.
     */
    private String[] weekNames = {"日", "一", "二", "三", "四", "五", "六",};
    /**
     * inWifiRange and inGpsRange feed refreshClockState, while the *CheckEnabled flags decide
     * whether onResume rechecks WiFi and location.
     */
    private boolean wifiConnected = false;
    private boolean inWifiRange = false, inGpsRange = false;
    private boolean wifiCheckEnabled = false, gpsCheckEnabled = false;
    /**
     * Gates the one-second tick, so ticking stops on the next message after onPause.
     */
    private boolean resumed = false;
    private LocationHelper locationHelper;
    private WifiHelper wifiHelper;
    private final String[] normalTags = {"正常打卡"};
    /**
     * These texts are compared for equality in onClick to choose the tap action, so the text shown
     * and the text compared must stay the same string.
     */
    private String gpsDisabledMessage = "定位权限未开启，无法定位  去开启";
    private String outOfRangeMessage = "当前不在办公考勤范围内   重试";
    private String outOfWifiRangeMessage = "未在打卡WiFi范围内，请先连接打卡WiFi";
    /**
     * Scope in metres from the first address; the per-address scope from addressList decides the
     * range flag.
     */
    private double clockScope = 100; // 打卡范围米

    private List<ClockBean> clockList = new ArrayList();
    private List<ClockAddressBean> addressList;
    private List<ClockWifiBean> wifiList;
    /**
     * Group mode: "1" needs GPS range, "2" needs WiFi range, "3" needs either and "4" needs both;
     * any other value never allows clocking.
     */
    private String clockTypeCode = "";
    /**
     * Set by the adapter's edit listener; on update success, selectedPosition indexes the
     * clockList entry that gets the new time.
     */
    private int clockId, selectedPosition = -1;
    /**
     * Request codes; the list request uses 0 and falls into the final branch of getRequestUrl,
     * getRequestParams and onJsonObjectLoaded.
     */
    private final int clockInCode = 9, clockUpdateCode = 10, groupCode = 11;
    /**
     * Each callback is created lazily on first use and then reused for later requests of the same
     * kind.
     */
    private JsonObjectCallback clockInCallback, clockUpdateCallback, groupCallback, clockListCallback;
    /**
     * Only refreshClockState writes this, so it reflects the range flags as of that call;
     * checkClockAllowed reads it.
     */
    private boolean canClock = false;
    /**
     * onResume repeats the WiFi, GPS and state checks only when more than 1000 ms have passed
     * since the last full refresh.
     */
    private long lastResumeTime = 0;
    private ClockGroupBean clockGroup;
    /**
     * Main-thread handler whose message 0 is a one-second tick. Each tick re-posts itself only
     * while the screen is resumed and the clock area is visible. Otherwise the chain ends, and it
     * restarts from onResume or a date selection.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (resumed && clockView.getVisibility() == View.VISIBLE) {
                        refreshClockTime();
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_new);
        initActionbar();
        setTitleText("考勤打卡");
        locationHelper = new LocationHelper((BaseActivity) activity);
        // initView must come first: initData writes to weekView and yearMonthView and can reach
        // the WiFi and GPS tag views through applyClockGroup.
        initView();
        initData();
        // Load type 1 shows neither the refresh spinner nor the loading dialog at start, but
        // onRequestEnd still dismisses the dialog for it.
        loadClockList(1);
        // Registration lets update(BDLocation) receive location fixes on the main thread;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Removing a pending tick before posting keeps a single one-second chain instead of
        // stacking a new one on every resume.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        // A second resume within a second skips the rechecks, though the tick restart above still
        // runs each time.
        if (System.currentTimeMillis() - lastResumeTime > 1000) {
            if (wifiCheckEnabled)
                refreshWifiStatus();
            if (gpsCheckEnabled)
                checkGps(false);
            refreshClockState();
            lastResumeTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * 获取并判断WIFI状态
     */
    private void refreshWifiStatus() {
        // A new helper is built on each check. The range flag is reset first, so a failed match
        // never keeps an earlier positive result.
        wifiHelper = new WifiHelper(activity);
        inWifiRange = false;
        wifiTagView.setVisibility(View.VISIBLE);
        // Without a WiFi connection, both wifiConnected and inWifiRange end up false and the tag
        // offers the settings tap path.
        if (!WifiHelper.isWifiConnected(activity)) {
            wifiTagView.setText(outOfWifiRangeMessage);
            wifiConnected = false;
            wifiTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.no_open_clock_tag, 0, 0, 0);
        } else {
            // 本机信息
            logMessage(wifiHelper.getLocalIpAddress());
            // 无需位置权限的WIFI信息
            String wifiSsid = wifiHelper.getSSID();
            logMessage(wifiSsid);
            // 需要位置权限的WIFI信息
            String macAddress = wifiHelper.getBSSID();
            // These two BSSID forms are treated as unreadable. The tag then asks for location
            // information, and onClick looks for that prefix to open location settings.
            if ("02:00:00:00:00:00".equals(macAddress) || "020000000000".equals(macAddress)) {
                wifiConnected = false;
                wifiTagView.setText("请尝试打开位置信息：" + wifiSsid + "_" + macAddress);
            } else {
                wifiConnected = true;
                if (wifiList != null) {
                    logMessage("WIFI连接：" + wifiSsid + "_" + macAddress);
                    // A match needs both BSSID and SSID. Each miss writes the out-of-range text
                    // until a match writes the in-range text and stops the loop. When wifiList is
                    // null, the tag text is left as it was.
                    for (ClockWifiBean wifiBean : wifiList) {
                        if (macAddress.equals(wifiBean.getMacAddress()) && wifiSsid.equals(wifiBean.getWifiName())) {
                            wifiTagView.setText("已进入WIFI考勤范围：" + wifiSsid);
                            inWifiRange = true;
                            break;
                        } else {
                            wifiTagView.setText(outOfWifiRangeMessage);
                        }
                    }
                }
            }
            // In either-or mode, a location already in range hides the WiFi tag so only the
            // satisfied condition shows.
            if ("3".equals(clockTypeCode) && inGpsRange && !inWifiRange) {
                wifiTagView.setVisibility(View.GONE);
            }
            // This method does not recompute canClock; its callers run refreshClockState
            // afterwards.
            wifiTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(inWifiRange ? R.drawable.clock_tag_ok : R.drawable.no_open_clock_tag, 0, 0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(BDLocation bdLocation) {
        if (bdLocation != null) {
            logMessage(JSON.toJSONString(bdLocation));
            try {
                // Reset before the scan so the flag reflects only this fix.
                inGpsRange = false;
                address = bdLocation.getStreet() + bdLocation.getStreetNumber();
                if (addressList != null && gpsCheckEnabled) {
                    gpsTagView.setVisibility(View.VISIBLE);
                    gpsLookView.setVisibility(View.VISIBLE);
                    // Start value of one billion metres, so the first in-range address always
                    // replaces it and sets the tag text.
                    double min = 1000 * 1000 * 1000;
                    double clientLat = bdLocation.getLatitude();
                    double clientLon = bdLocation.getLongitude();
                    // Once any address is within its scope, later addresses all take the else
                    // branch and change the text only if they are nearer than the best so far.
                    // Example: A at 50 m with scope 100 matches and min becomes 50. B at 300 m
                    // with scope 200 then leaves the text on A.
                    for (ClockAddressBean addressBean : addressList) {
                        double distance = LocationHelper.getDistance(
                                Double.valueOf(addressBean.getLatitude()),
                                Double.valueOf(addressBean.getLongitude()),
                                clientLat, clientLon);
                        logMessage("lat=" + addressBean.getLatitude() + ",lng=" + addressBean.getLongitude() + ",dis=" + distance);
                        if (distance > Double.valueOf(addressBean.getClockScope()) && !inGpsRange) {
                            gpsTagView.setText(outOfRangeMessage);
                            TextSpanUtils.setColorSpan(gpsTagView, outOfRangeMessage, blueColor, outOfRangeMessage.length() - 3, outOfRangeMessage.length());
                            gpsLookView.setVisibility(View.VISIBLE);
                        } else {
                            if (min > distance) {
                                min = distance;
                                gpsTagView.setText("已进入打卡考勤范围：" + address);
                                gpsLookView.setVisibility(View.VISIBLE);
                            }
                            inGpsRange = true;
                        }
                    }
                    gpsTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(inGpsRange ? R.drawable.clock_tag_ok : R.drawable.no_open_clock_tag, 0, 0, 0);
                    if ("3".equals(clockTypeCode) && inWifiRange && !inGpsRange) {
                        gpsTagView.setVisibility(View.GONE);
                        gpsLookView.setVisibility(View.GONE);
                    }
                    if ("3".equals(clockTypeCode) && inGpsRange && !inWifiRange) {
                        wifiTagView.setVisibility(View.GONE);
                    }
                    // Recomputes canClock from the new range flags.
                    refreshClockState();
                } else {
                    gpsTagView.setVisibility(View.GONE);
                    gpsLookView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查GPS
     *
     * @param tip 是否提示权限弹窗
     */
    private void checkGps(boolean tip) {
        // 获取定位服务
        boolean success = locationHelper.requestLocation(tip, "clickGps");
        // A true result means the request went out, and the result comes later through update;
        // only a false result changes the tag here.
        if (!success) {
            // 未授权
            gpsTagView.setText(gpsDisabledMessage);
            TextSpanUtils.setColorSpan(gpsTagView, gpsDisabledMessage, blueColor, gpsDisabledMessage.length() - 3, gpsDisabledMessage.length());
            gpsTagView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.no_open_clock_tag, 0, 0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs the request code and the grant array.
        logMessage(requestCode + "=====" + grantResults.toString());
        CommonUtils.logObject(grantResults);
        if (!isEmpty(grantResults) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * 初始化数据
     * 设置群组信息（或加载群组信息）
     * 设置年月
     * 设置星期几
     * 设置当前打卡时间
     * 设置签到状态（WIFI、GPS）
     */
    private void initData() {
        // A group passed in the "ety" extra is applied at once; otherwise it is fetched, and
        // onJsonObjectLoaded applies it when it arrives.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof ClockGroupBean) {
            clockGroup = (ClockGroupBean) getIntent().getSerializableExtra("ety");
            applyClockGroup();
        } else
            loadGroupInfo();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        // The "year" and "month" extras override the current date for the month summary only; the
        // weekday and todayText below still come from today.
        year = getIntent().getIntExtra("year", year);
        month = getIntent().getIntExtra("month", month);
        // loadMonth writes the month form into yearMonthView. The header is then overwritten with
        // todayText before refreshClockState, whose visibility check compares the two, so the
        // clock area shows on first load.
        loadMonth();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        String weekStr = "星期" + weekNames[week - 1];
        weekView.setText(weekStr);
        todayText = DateUtil.formatChineseDate(calendar.getTime());
        yearMonthView.setText(todayText);
        refreshClockState();
        handler.sendEmptyMessage(0);
    }

    /**
     * 应用群组信息
     */
    private void applyClockGroup() {
        // A staffId of 0 from the group is left out of requests by putPositive.
        staffId = clockGroup.getStaffId();
        clockTypeCode = clockGroup.getClockType();
        // An empty or missing address list leaves addressList null, so update hides both GPS tags.
        if (clockGroup.getAddress() != null && clockGroup.getAddress().size() > 0) {
            // GPS打卡地址信息
            try {
                addressList = clockGroup.getAddress();
                ClockAddressBean addressBean = clockGroup.getAddress().get(0);
                latitude = Double.valueOf(addressBean.getLatitude());
                longitude = Double.valueOf(addressBean.getLongitude());
                clockScope = Double.valueOf(addressBean.getClockScope());
                // GPS modes are 1, 3 and 4. checkGps(true) may show the permission prompt at this
                // point.
                if ("1".equals(clockTypeCode) || "3".equals(clockTypeCode) || "4".equals(clockTypeCode)) {
                    gpsCheckEnabled = true;
                    checkGps(true);
                } else
                    gpsCheckEnabled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (clockGroup.getWifi() != null && clockGroup.getWifi().size() > 0) {
            // WIFI信息
            try {
                wifiList = clockGroup.getWifi();
                // WiFi modes are 2, 3 and 4; the status check runs at once so the tag shows before
                // the first resume.
                if ("2".equals(clockTypeCode) || "3".equals(clockTypeCode) || "4".equals(clockTypeCode)) {
                    wifiCheckEnabled = true;
                    refreshWifiStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新签到状态
     */
    private void refreshClockState() {
        // 仅在显示今日时显示打卡区域
        setVisible(clockView, yearMonthView.getText().toString().equals(todayText));
        // Reset, then each mode sets it only when its condition holds. Example: mode "3" with
        // inGpsRange false and inWifiRange true gives true, while mode "4" with the same flags
        // gives false.
        canClock = false;
        // 判断GPS是否可以打卡
        if ("1".equals(clockTypeCode) && inGpsRange) {
            canClock = true;
        }
        // 判断WIFI是否可以打卡
        if ("2".equals(clockTypeCode) && inWifiRange) {
            canClock = true;
        }
        // 判断GPS或WIFI是否可以打卡
        if ("3".equals(clockTypeCode) && (inGpsRange || inWifiRange)) {
            canClock = true;
        }
        // 判断GPS和WIFI是否可以打卡
        if ("4".equals(clockTypeCode) && inGpsRange && inWifiRange) {
            canClock = true;
        }
        refreshClockButton();
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no location fix reaches update once teardown has begun.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        resumed = false;
        // The pending tick is removed before the reference is dropped.
        handler.removeMessages(0);
        handler = null;
    }

    private void loadMonth() {
        // Cells for the month grid in rows of seven, with blank cells where isEmpty is true.
        List<String> dayList = CalendarUtils.getMonthDates(year, month);
        monthDays.clear();
        monthDays.addAll(dayList);
        int emptySize = 0;
        // Counts blank cells outside columns 0 and 6 of each row; those two columns are already
        // covered by the two days subtracted per row.
        for (int i = 0; i < dayList.size(); i++) {
            if (isEmpty(dayList.get(i)) && i % 7 != 0 && i % 7 != 6) {
                emptySize++;
            }
        }
        int rows = monthDays.size() / 7;
        // After a month change, this header no longer matches todayText, so the next
        // refreshClockState hides the clock area.
        yearMonthView.setText(year + "年" + month + "月");
        // Subtracts two days for every seven-cell row (one for a partial last row) plus the blank
        // weekday cells. Example: 35 cells with 4 blank weekday cells give rows = 5 and
        // 35 - 10 - 4 = 21.
        workDayTotal = (dayList.size() - rows * 2 - (dayList.size() % 7 > 0 ? 1 : 0) - emptySize);
        // 更新进度信息
        updateProgress(0);
        refreshClockTime();
    }

    private void refreshClockTime() {
        // Called by every tick, so the main clock and clockTime advance each second.
        clockTime = getClockTime();
        clockTimeView.setText(clockTime);
        // The null check stands in for "the change dialog exists", since that view and
        // changeTimeDialog are created together in showChangeTimeDialog.
        if (changeClockNewTimeView != null && changeTimeDialog.isShowing()) {
            changeClockNewTimeView.setText("更新为：" + clockTime);
            // The span starts at index 4, just after the four-character prefix, so only the time
            // is coloured.
            TextSpanUtils.setColorSpan(changeClockNewTimeView, changeClockNewTimeView.getText().toString(), tipColor, 4, changeClockNewTimeView.getText().toString().length());
        }
    }

    /**
     * 根据打卡记录更新打卡按钮
     */
    private void refreshClockButton() {
        // 获取最后的记录
        if (!isEmpty(clockList) && !"未打卡".equals(clockList.get(clockList.size() - 1).getClockTime())) {
            ClockBean bean = clockList.get(clockList.size() - 1);
            clockButton.setText(bean.getClockType() == 1 ? "下班打卡" : "上班打卡");
            clockType = bean.getClockType() == 1 ? 2 : 1;
            // 更新后显示最新的一条打卡记录
            scrollToLast();
        } else {
            clockButton.setText("上班打卡");
            clockType = 1;
        }
    }

    /**
     * 滚动到最后一项
     */
    private void scrollToLast() {
        // Scrolls only when the list holds records and the adapter reports items.
        if (!isEmpty(clockList)){
            if (clockAdapter.getItemCount() > 0) {
                recyclerView.smoothScrollToPosition(clockAdapter.getItemCount() - 1);
            }
            logMessage("adatper.getItemCount==" + clockAdapter.getItemCount());
        }
    }

    /**
     * 获取当前打卡时间
     */
    private String getClockTime() {
        //通过TIME_FORMAT的format方法将一个Date转化为一个String
        return DateUtil.TIME_FORMAT.format(new Date(System.currentTimeMillis()));
    }

    private void initView() {
        // Resolves the colour once, before any tag message is coloured.
        blueColor = getResources().getColor(R.color.click_color_blue);
        yearMonthView = findView(R.id.tv_year_month_view);
        allWorkDayView = findView(R.id.tv_all_work_day);
        allClockDayView = findView(R.id.tv_all_clock_day);
        clockTimeView = findView(R.id.bt_clock_time);
        weekView = findView(R.id.tv_week_view);
        todayJobView = findView(R.id.tv_today_job);
        clockButton = findView(R.id.bt_clock);
        clockView = findView(R.id.ll_clock_view);
        wifiTagView = findView(R.id.tv_wifi_tag);
        gpsTagView = findView(R.id.tv_gps_tag);
        gpsLookView = findView(R.id.tv_gps_look);

        progressView = findView(R.id.circlePercentView);

        // These views route taps to onClick, which switches on their ids.
        setOnClickListener(findView(R.id.img_left_view));
        setOnClickListener(findView(R.id.img_right_view));
        setOnClickListener(findView(R.id.ll_clock));
        setOnClickListener(yearMonthView);
        setOnClickListener(gpsTagView);
        setOnClickListener(wifiTagView);
        setOnClickListener(gpsLookView);

        // 下拉刷新和上拉加载更多的操作面板
        recyclerView = findView(R.id.recyclerview_clock);
        // Later code changes clockList and then calls notifyDataSetChanged on this adapter.
        clockAdapter = new ClockUpDownItemAdapter(activity, clockList);
        recyclerView.setIAdapter(clockAdapter);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        initRecyclerView(recyclerView);
        // Load more is off and pull-to-refresh is on, so onRefresh is the only list reload from
        // the list itself.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(true);
        clockAdapter.setItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int... pages) {
            }
        });
        // onResultCancel acts as the edit action. It captures the record's id, type, time and
        // position, then opens the change dialog. It overwrites clockType, which the dialog's
        // dismiss listener restores from the last record.
        clockAdapter.setEditListener(new ResultCallback() {
            @Override
            public void onResult(int position) {
            }

            @Override
            public void onResultCancel(int position) {
                selectedPosition = position;
                clockId = clockList.get(position).getId();
                clockType = clockList.get(position).getClockType();
                oldClockTime = clockList.get(position).getClockTime();
                showChangeTimeDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_left_view:
                changeMonth(-1);
                break;
            case R.id.tv_year_month_view:
                showDatePicker(selectedMillis);
                break;
            case R.id.img_right_view:
                changeMonth(1);
                break;
            // On-duty clock-in takes a fresh time first. Off-duty uses clockTime as the last tick
            // left it, which is at most about a second old while ticking.
            case R.id.ll_clock:
                if (clockType == 1) {
                    // 上班打卡
                    clockTime = getClockTime();
                    clockIn();
                } else if (clockType == 2) {
                    // 下班打卡
                    clockIn();
                }
                break;
            case R.id.tv_wifi_tag:
                String wifiTag = wifiTagView.getText().toString();
                // The action is chosen by the exact tag text, matching the strings
                // refreshWifiStatus writes.
                if (outOfWifiRangeMessage.equals(wifiTag)) {
                    // 打开WIFI设置界面
                    WifiHelper.openWifiSettings(activity);
                } else if (wifiTag.startsWith("请尝试打开位置信息")) {
                    locationHelper.openLocationSettings();
                }
                break;
            case R.id.tv_gps_tag:
                String gpsTag = gpsTagView.getText().toString();
                // Both failure messages retry the location request with the prompt; any other GPS
                // text opens the map screen instead.
                if (gpsDisabledMessage.equals(gpsTag) || outOfRangeMessage.equals(gpsTag)) {
                    checkGps(true);
                } else {
                    // Passes an empty string in place of the group when none has loaded yet.
                    startActivity2(MapClockActivity.class, "ety", clockGroup == null ? "" : clockGroup);
                }
                break;
            case R.id.tv_gps_look:
                startActivity2(MapClockActivity.class, "ety", clockGroup == null ? "" : clockGroup);
                break;
            case R.id.bt_dialog_ok:
                if (okDialog != null) okDialog.dismiss();
                break;
            case R.id.img_clock_cancle:
                changeTimeDialog.dismiss();
                break;
            // Sends an update of the selected record with a freshly taken time.
            case R.id.rl_on_clock:
                clockTime = getClockTime();
                clockUpdate();
                break;
            case R.id.rl_on_clock_change_ok:
                // 更新打卡时间
                clockUpdate();
                break;
            case R.id.rl_on_clock_change_cancle:
                try {
                    changeTimeDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Shows the loading view, then reloads the list with load type 1.
            case R.id.img_load_tip:
                showLoading();
                loadClockList(1);
                break;
        }
    }

    /**
     * selectedDate is the date whose records are listed, and it is only changed by the date
     * picker.
     */
    private String selectedDate = DateUtil.formatDate(System.currentTimeMillis());
    private DatePickerDialog datePickerDialog;
    private Date today = new Date();
    /**
     * 打卡日期
     */
    private String clockDate = DateUtil.formatDate(System.currentTimeMillis());
    private long selectedMillis = System.currentTimeMillis();

    /**
     * 日期选择
     */
    private void showDatePicker(long millis) {
        // The picker is built once, but its listener is replaced on each call.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(activity, today);
        }
        datePickerDialog.setDateTime(millis);
        datePickerDialog.show(true);
        datePickerDialog.setDateSelectListener(new DatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                // Picking the date already shown does nothing.
                if (!DateUtil.formatDate(date.getTime()).equals(selectedDate)) {
                    // The header takes the chosen date in the same format as todayText, so
                    // refreshClockState shows the clock area only when today is picked.
                    yearMonthView.setText(DateUtil.formatChineseDate(date));
                    selectedDate = DateUtil.formatDate(date.getTime());
                    selectedMillis = date.getTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    String weekStr = "星期" + weekNames[week - 1];
                    weekView.setText(weekStr);
                    refreshClockState();
                    // Restarts the tick, since the clock area may have just become visible again.
                    handler.removeMessages(0);
                    handler.sendEmptyMessage(0);
                    // Clears the old date's records before the reload, so they do not show while
                    // the new list loads.
                    clockList.clear();
                    clockAdapter.notifyDataSetChanged();
                    // 加载打卡
                    loadClockList(1);
                    clockAdapter.setEditable(selectedDate.equals(clockDate));
                }
            }
        });
    }


    /**
     * 切换月份
     *
     * @param i -1为上个月，1为下个月
     */
    private void changeMonth(int i) {
        // Any argument other than 1 steps back. Example: month 12 with 1 gives year + 1 and month
        // 1, and month 1 with -1 gives year - 1 and month 12.
        if (i == 1) {
            if (month == 12) {
                year++;
                month = 1;
            } else
                month++;
        } else {
            if (month == 1) {
                year--;
                month = 12;
            } else
                month--;
        }
        loadMonth();
        loadClockList(1);
    }

    private Dialog changeTimeDialog;
    private List<String> dialogDays = new ArrayList();

    /**
     * 显示打卡时间更新弹窗
     */
    private void showChangeTimeDialog() {
        // The dialog and its views are built once and reused on later calls.
        if (isEmpty(changeTimeDialog)) {
            View view = inflateView(R.layout.dialog_clock_month);
            AutoUtils.autoSize(view);
            onClockTextView = findView(R.id.bt_on_clock, view);
            offClockTextView = findView(R.id.bt_off_clock, view);
            onClockTimeView = findView(R.id.tv_on_clock_time, view);
            offClockTimeView = findView(R.id.tv_off_clock_time, view);
            currentTimeView = findView(R.id.tv_current_time, view);
            yearMonthDialogView = findView(R.id.tv_year_month, view);
            changeTimeLayout = findView(R.id.ll_change_time, view);
            clockTitleLayout = findView(R.id.rl_clock_title, view);
            clockBodyLayout = findView(R.id.rl_clock_body, view);
            changeClockTagView = findView(R.id.tv_change_clock_tag, view);
            changeClockPreTimeView = findView(R.id.tv_change_clock_pre_time, view);
            changeClockNewTimeView = findView(R.id.tv_change_clock_new_time, view);
            btns2Layout = findView(R.id.ll_btns2, view);
            btns1Layout = findView(R.id.ll_btns1, view);
            changeOkView = findView(R.id.rl_on_clock_change_ok, view);
            changeCancelView = findView(R.id.rl_on_clock_change_cancle, view);
            dateView = findView(R.id.tv_date, view);
            yearView = findView(R.id.tv_year, view);
            onClockLayout = findView(R.id.rl_on_clock, view);
            offClockLayout = findView(R.id.rl_off_clock, view);

            View imgLeft = findView(R.id.img_left, view);
            imgLeft.setVisibility(View.INVISIBLE);
            View imgRight = findView(R.id.img_right, view);
            imgRight.setVisibility(View.INVISIBLE);

            setOnClickListener(findView(R.id.img_clock_cancle, view));
            setOnClickListener(findView(R.id.rl_on_clock, view));
            setOnClickListener(findView(R.id.rl_off_clock, view));
            setOnClickListener(changeOkView);
            setOnClickListener(changeCancelView);

            // 构建基础弹窗
            changeTimeDialog = BottomDialog.initDialog(activity, view);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 7);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

            // Restores the button label and clockType from the last record, since the edit
            // listener overwrote clockType before opening this dialog.
            changeTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshClockButton();
                }
            });
            // Set here before any span reads tipColor, including the tick's refresh of the
            // new-time view.
            tipColor = getResources().getColor(R.color.text_color);
        }
        // 加载日期
        List<String> dayList = getMonthDaysList();
        dialogDays.clear();
        dialogDays.addAll(dayList);
        // 获取当前日期信息
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        dateView.setText("星期" + weekNamesShort[week - 1]);
        yearView.setText(chineseDateFormat.format(calendar.getTime()));
        // 当前年月
        yearMonthDialogView.setText(monthFormat.format(calendar.getTime()));
        // 当前时间
        clockTime = getClockTime();
        currentTimeView.setText(clockTime);
        // 初始化参数
        setChangeTimeMode(true);
        // 显示弹窗
        changeTimeDialog.show();
    }

    private List<String> getMonthDaysList() {
        Calendar calendar = Calendar.getInstance();
        // These locals shadow the year and month fields, so the displayed month never affects this
        // list.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        List<String> dayList = CalendarUtils.getMonthDates(year, month);
        logMessage(CommonUtils.toJson(dayList));
        return dayList;
    }

    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");

    /**
     * 打卡时间修改弹窗模式切换
     */
    private void setChangeTimeMode(boolean changeTime) {
        // True shows the time-change section and the two-button row, hiding the clock title and
        // body; false does the reverse.
        try {
            if (changeTime) {
                changeTimeLayout.setVisibility(View.VISIBLE);
                btns2Layout.setVisibility(View.VISIBLE);
                btns1Layout.setVisibility(View.GONE);
                clockTitleLayout.setVisibility(View.GONE);
                clockBodyLayout.setVisibility(View.GONE);
                changeClockTagView.setText("更新" + (clockType == 1 ? "上班" : "下班") + "打卡时间");
                changeClockPreTimeView.setText("原时间：" + oldClockTime);
                clockTime = getClockTime();
                changeClockNewTimeView.setText("更新为：" + clockTime);
                // Both spans start at index 4, after the four-character prefix of each line, so
                // only the times are coloured.
                TextSpanUtils.setColorSpan(changeClockNewTimeView, changeClockNewTimeView.getText().toString(), tipColor, 4, changeClockNewTimeView.getText().toString().length());
                TextSpanUtils.setColorSpan(changeClockPreTimeView, changeClockPreTimeView.getText().toString(), tipColor, 4, changeClockPreTimeView.getText().toString().length());
            } else {
                changeTimeLayout.setVisibility(View.GONE);
                btns1Layout.setVisibility(View.VISIBLE);
                btns2Layout.setVisibility(View.GONE);
                clockTitleLayout.setVisibility(View.VISIBLE);
                clockBodyLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Placeholder replaced with R.color.text_color when the change dialog is first built.
     */
    private int tipColor = 819;
    private String oldClockTime;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private String[] weekNamesShort = {"日", "一", "二", "三", "四", "五", "六",};

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resets the inherited page index, then reloads with load type 2 so the pull-to-refresh
        // spinner shows and hides.
        pageIndex = 1;
        loadClockList(2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    /**
     * 加载考勤打卡列表
     */
    private void loadClockList(int loadType) {
        // Uses what 0, which takes the list branch in each request hook.
        if (clockListCallback == null) {
            clockListCallback = new JsonObjectCallback(this, true);
        }
        clockListCallback.request(0, loadType);
    }

    /**
     * 加载群组信息
     */
    private void loadGroupInfo() {
        if (groupCallback == null)
            groupCallback = new JsonObjectCallback(this, true);
        groupCallback.request(groupCode, 0, true);

    }

    private void clockIn() {
        // Sends nothing and shows a toast when the range conditions are not met.
        if (checkClockAllowed()) {
            // 提交打卡
            if (clockInCallback == null) {
                clockInCallback = new JsonObjectCallback(this, true);
            }
            clockInCallback.request(clockInCode, 1);
        }
    }

    /**
     * 是否能打卡
     */
    private boolean checkClockAllowed() {
        // The toast depends on the mode. Mode "3" names WiFi when the location is already in range
        // and the location otherwise, and codes outside 1 to 4 get the generic "conditions not
        // met" text.
        if (!canClock) {
            String tip = "不在打卡范围内";
            if ("1".equals(clockTypeCode)) {
                tip = "不在打卡范围内";
            } else {
                tip = "打卡条件未满足";
            }
            if ("2".equals(clockTypeCode)) {
                tip = "未连接打卡WiFi";
            }
            if ("3".equals(clockTypeCode)) {
                tip = inGpsRange ? "未连接打卡WiFi" : "不在打卡范围内";
            }
            if ("4".equals(clockTypeCode)) {
                tip = "不在打卡范围内或未连接打卡WiFi";
            }
            showToast(tip);
            return false;
        }
        return true;
    }

    private void clockUpdate() {
        // Edits are gated by the same range rules as a new clock-in.
        if (checkClockAllowed()) {
            // 提交更新考勤
            if (clockUpdateCallback == null) {
                clockUpdateCallback = new JsonObjectCallback(this, true);
            }
            clockUpdateCallback.request(clockUpdateCode, 1);
        }
    }

    @Override
    public String getRequestUrl(int what) {
        // Clock-in, update and group codes each map to their own URL; every other code, including
        // 0, gets the user list URL.
        return what == clockInCode ? ApiUrls.frontClockAddUrl : what == clockUpdateCode ? ApiUrls.frontClockEditUrl : what == groupCode ? ApiUrls.entGroupInfoUrl : ApiUrls.frontClockUserListUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int what, int loadType, Bundle data) {
        Map<String, String> map = new HashMap();
        // A new clock-in sends the time, the staff id and the type, with 1 for on duty and 2 for
        // off duty.
        if (what == clockInCode) {
            map.put("clockTime", clockTime);
            putPositive(map, "staffId", staffId);
            map.put("clockType", clockType + "");
        } else if (what == clockUpdateCode) {
            map.put("id", clockId + "");
            map.put("clockTime", clockTime);
            map.put("clockType", clockType + "");
            putPositive(map, "staffId", staffId);
        } else if (what == groupCode) {
        } else {
            map.put("year", year + "");
            map.put("month", month + "");
            map.put("clockDate", selectedDate);
            map.put("date", weekNamesShort + "");
            map.put("pageIndex", "1");
            map.put("pageSize", "162");
            putPositive(map, "staffId", staffId);
        }
        return map;
    }

    private void putPositive(Map<String, String> map, String key, int value) {
        // Zero or negative values, such as staffId before a group is applied, leave the key out
        // entirely.
        if (value > 0) {
            map.put(key, value + "");
        }
    }

    @Override
    public JSONObject getRequestBody(int what, int loadType, Bundle data) {
        // Returns no body for any request; all data goes in the params map.
        return null;
    }

    @Override
    public void onRequestStart(int what, int loadType) {
        // Type 2 drives the refresh spinner and type 0 the loading dialog; type 1 shows nothing at
        // start.
        if (loadType == 2) {
            recyclerView.setRefreshing(true);
        } else if (loadType == 0) {
            showLoadingDialog("正在加载...");
        }
    }

    @Override
    public void onRequestEnd(int what, int loadType, boolean success) {
        // Every type other than 2 dismisses the loading dialog, including type 1.
        if (loadType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onJsonObjectLoaded(int what, int loadType, boolean success, String info, JSONObject response) {
        if (clockInCode == what) {
            // 打卡
            if (success) {
                showToast(info);
                try {
                    // The try covers clock-ins started from the main button, when the change
                    // dialog has never been built.
                    changeTimeDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 更新打卡缓存记录
                Map<Integer, ClockBean> map = clockMap.get(clockDate);
                if (map == null) {
                    map = new HashMap();
                    clockMap.put(clockDate, map);
                }
                ClockBean bean = new ClockBean();
                try {
                    // The record id comes from the response's "data" value. If that is missing or
                    // not an integer, the bean keeps its default id.
                    bean.setId(Integer.valueOf(response.get("data").toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setClockDate(clockDate);
                bean.setClockTime(clockTime);
                bean.setClockType(clockType);
                map.put(clockType, bean);

                // Drops the placeholder row before appending the first real record.
                if (!isEmpty(clockList) && "未打卡".equals(clockList.get(0).getClockTime())) {
                    clockList.clear();
                }
                clockList.add(bean);
                clockAdapter.notifyDataSetChanged();
                // 刷新按钮状态
                refreshClockButton();
                // 显示提示
                showClockOkDialog(info);
            } else {
                showToast(info);
                // 打卡失败-刷新获取最新的打卡记录
                if (info != null && info.contains("已存在该打卡类型")) {
                    loadClockList(1);
                }
            }
        } else if (clockUpdateCode == what) {
            // 更新打卡
            if (success) {
                // The server's generic success text is shown as an update message.
                info = "打卡成功".equals(info) ? "更新打卡成功" : info;
                showToast(info);
                try {
                    changeTimeDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 更新缓存
                Map<Integer, ClockBean> map = clockMap.get(clockDate);
                if (map != null && map.get(clockType) != null) {
                    map.get(clockType).setClockTime(clockTime);
                }
                clockMap.put(clockDate, map);
                // 更新列表
                clockList.get(selectedPosition).setClockTime(clockTime);
                clockAdapter.notifyDataSetChanged();
                refreshClockState();
                // 显示提示
                showClockOkDialog("打卡成功".equals(info) ? "更新打卡成功" : info);
            } else {
                showToast(info);
                logMessage(info);
            }
        } else if (groupCode == what) {
            if (success) {
                // 签到群组信息
                clockGroup = JsonUtils.parseObject(response, ClockGroupBean.class);
                applyClockGroup();
                refreshClockState();
            } else {
                logMessage(info);
                // Shows the error only when no group is present, so a failed refetch does not
                // interrupt a group that is already applied.
                if (clockGroup == null) {
                    showToast(info);
                }
            }
        } else {
            if (success) {
                // 加载打卡记录
                List<ClockBean> list = JsonUtils.parseList(response, ClockBean.class, "list");
                // An empty list clears clockList and the progress; the cache stays as it was.
                if (!isEmpty(list)) {
                    clockList.clear();
                    clockList.addAll(list);
                    clockAdapter.notifyDataSetChanged();
                    // 刷新按钮状态
                    refreshClockButton();
                    // 初始化考勤数据
                    List<String> dateList = new ArrayList();
                    // Fills the cache and collects each distinct clock date, so two records on one
                    // date count as one clock day.
                    for (ClockBean bean : list) {
                        Map<Integer, ClockBean> map = clockMap.get(bean.getClockDate());
                        if (!dateList.contains(bean.getClockDate())) {
                            dateList.add(bean.getClockDate());
                        }
                        if (map == null) {
                            map = new HashMap();
                            clockMap.put(bean.getClockDate(), map);
                        }
                        map.put(bean.getClockType(), bean);
                    }
                    // Example: 10 distinct dates with workDayTotal 21 give a ratio of about 0.476.
                    progressRatio = (double) dateList.size() / workDayTotal;
                    // 刷新进度
                    updateProgress(dateList.size());
                } else {
                    clockList.clear();
                    progressRatio = 0;
                    updateProgress(0);
                    refreshClockButton();
                }
            } else {
                logMessage(info);
            }
            // 无记录时显示未打卡占位
            if (clockList.isEmpty()) {
                ClockBean bean = new ClockBean();
                bean.setClockType(1);
                bean.setClockTime("未打卡");
                clockList.add(bean);
                clockAdapter.notifyDataSetChanged();
            }
        }
    }

    private Dialog okDialog;

    /**
     * 显示打卡成功提示弹窗
     */
    private void showClockOkDialog(String info) {
        // Built once and reused; its OK button is routed to the bt_dialog_ok case in onClick.
        if (isEmpty(okDialog)) {
            View view = inflateView(R.layout.dialog_clock_ok);
            AutoUtils.auto(view);
            okButton = findView(R.id.bt_dialog_ok, view);
            okContentTagView = findView(R.id.tv_content_tag, view);
            okContentView = findView(R.id.tv_content, view);

            setOnClickListener(okButton);

            // 构建基础弹窗
            okDialog = BottomDialog.initCenterDialog(activity, view);
        }
        // Shows the time that was just sent along with the server message.
        okContentTagView.setText(clockTime);
        okContentView.setText(info);
        okDialog.show();
    }

    /**
     * 更新打卡进度
     */
    private void updateProgress(int workDays) {
        // 当前打卡天数，每月总共多少天
        // 100%满圆=上班天数全部打卡
        float scoreRadio = (float) (0 + 1 + progressRatio * 99);
        progressView.setProgress((int) scoreRadio);
        allWorkDayView.setText(workDayTotal + "");
        this.workDays = workDays;
        allClockDayView.setText(this.workDays + "");
    }


}
