/*
 * Robolectric tests of the attendance clock, its map, the month records, the map place search,
 * supplementary clocking and the salary screens. Each test gets a freshly seeded local API server
 * from Harness, logs in through the SMS-code flow, drives the screens with clicks, and polls the
 * main looper until server replies update the views. Assertions check both what the screen shows
 * (toasts, texts, started intents) and the rows the server stored in its Store tables. Some tests
 * seed or change those tables directly before opening a screen.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.b446055391.wvn.activity.ClockActivity;
import com.b446055391.wvn.activity.ClockListActivity;
import com.b446055391.wvn.activity.MapActivity;
import com.b446055391.wvn.activity.MapClockActivity;
import com.b446055391.wvn.activity.MySalaryDetailActivity;
import com.b446055391.wvn.activity.MySalaryListActivity;
import com.b446055391.wvn.activity.SupplementClockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    /**
     * The server's Store for this test. Tests read and seed its tables ("clocks", "clockGroups",
     * "feedback", "salaries") directly, without going through the app.
     */
    private Store store;

    @Before
    public void setUp() {
        // startServer stops the previous server, drains replies still queued on the main looper,
        // and resets the EventBus default instance, so each test starts from the seed data.
        store = Harness.startServer().getStore();
        // Location permissions are granted before any screen opens, so the clock screen's location
        // checks already hold them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Only the out-of-range test sets this property. Tests run in one JVM, so without clearing
        // it, later tests would inherit the moved latitude.
        System.clearProperty("wvn.location.lat");
    }

    @Test
    public void clockInAtGroupPlaceThenUpdateTimeAndSeeItOnMap() throws InterruptedException {
        Harness.login("13800138000");
        Activity clock = Harness.open(ClockActivity.class);
        // Clicking before the in-range tag appears would take the out-of-range branch, so the test
        // waits until the tag shows it.
        Harness.waitFor(() -> Harness.text(clock, R.id.tv_gps_tag).startsWith("已进入打卡考勤范围"));

        clock.findViewById(R.id.ll_clock).performClick();
        // The click sends a request; waitFor keeps running the main looper until the server has
        // stored exactly one row.
        Harness.waitFor(() -> store.table("clocks").size() == 1);
        Map<String, Object> row = store.table("clocks").get(0);
        // String.valueOf matches clockType whether the server stored it as a number or as a
        // string; 1 is the first clock of the day, and the later off-duty clock stores 2.
        assertEquals("1", String.valueOf(row.get("clockType")));
        assertEquals(today(), row.get("clockDate"));
        // The button switching to the off-duty label shows that the screen reloaded its records
        // after the reply.
        Harness.waitFor(() -> "下班打卡".equals(Harness.text(clock, R.id.bt_clock)));
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Harness.visibleText(clock).contains("上班打卡\n打卡时间：" + row.get("clockTime")));

        // later, the last record's edit link asks to update its time
        String first = String.valueOf(row.get("clockTime"));
        // Clock times have second resolution, so a real wait of over one second makes the updated
        // time differ from the first one.
        Thread.sleep(1100); // the clock's time is to the second
        Harness.idle(100);
        View edit = clock.findViewById(R.id.tv_clock_edit_time);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Harness.idle(100);
        clickDialog("确定更新");
        Harness.waitFor(() -> "更新打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        // The update changes the time in place: the time differs, yet there is still exactly one
        // row.
        assertTrue(!first.equals(store.table("clocks").get(0).get("clockTime")));
        assertEquals(1, store.table("clocks").size());

        clock.findViewById(R.id.tv_gps_look).performClick();
        // follow skips started intents that have no component and builds the next screen of the
        // app.
        Activity map = Harness.follow(clock);
        assertTrue(map instanceof MapClockActivity);
        Harness.idle(100);
        String shown = Harness.visibleText(map);
        assertTrue(shown, shown.contains("当前已在办公考勤范围内"));
        assertTrue(shown, shown.contains("企业打卡地址：深圳市宝安区建安一路99号"));
    }

    @Test
    public void offDutyClockAfterThePauseSendsTheTimeOfTheTap() throws InterruptedException {
        Harness.login("13800138000");
        ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class, Harness.intent(ClockActivity.class)).setup();
        Activity clock = controller.get();
        Harness.waitFor(() -> Harness.text(clock, R.id.tv_gps_tag).startsWith("已进入打卡考勤范围"));
        clock.findViewById(R.id.ll_clock).performClick();
        Harness.waitFor(() -> "下班打卡".equals(Harness.text(clock, R.id.bt_clock)));

        // the screen is paused and shown again; later the user clocks off
        controller.pause();
        // pause and resume with 1.1 s of looper time in between, as when the user leaves the
        // screen and comes back.
        Harness.idle(1100);
        controller.resume();
        Thread.sleep(1100); // the clock's time is to the second
        // now is taken after the resume and a real second's wait. The tap comes later, so the sent
        // time must be at or after it. "HH:mm:ss" strings sort in time order, e.g. "09:05:07" <
        // "09:05:08".
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        Harness.idle(1100);
        clock.findViewById(R.id.ll_clock).performClick();
        Harness.waitFor(() -> store.table("clocks").size() == 2);
        Map<String, Object> off = store.table("clocks").get(1);
        assertEquals("2", String.valueOf(off.get("clockType")));
        assertTrue(now + " " + off.get("clockTime"), String.valueOf(off.get("clockTime")).compareTo(now) >= 0);
    }

    @Test
    public void mapSaysInRangeWhenOnlyAFartherPlaceHasTheUserInItsScope() {
        // the company's places: a near gate with a tiny scope first, the factory further off
        store.table("clockGroups").get(0).put("address", java.util.Arrays.asList(
                place("深圳市宝安区建安一路北门", "22.5556", "10"), place("深圳市宝安区建安一路99号", "22.5573", "300")));
        Harness.login("13800138000");
        Activity clock = Harness.open(ClockActivity.class);
        Harness.waitFor(() -> Harness.text(clock, R.id.tv_gps_tag).startsWith("已进入打卡考勤范围"));
        clock.findViewById(R.id.tv_gps_look).performClick();
        Activity map = Harness.follow(clock);
        Harness.idle(100);
        String shown = Harness.visibleText(map);
        assertTrue(shown, shown.contains("当前已在办公考勤范围内"));
        assertTrue(shown, shown.contains("企业打卡地址：深圳市宝安区建安一路99号"));
    }

    @Test
    public void clockRefusedOutsideTheGroupsRangeOrWifi() {
        // With the latitude property at 22.60, the clock screen is expected to report that the
        // user is outside every place of the group.
        System.setProperty("wvn.location.lat", "22.60");
        Harness.login("13800138000");
        Activity clock = Harness.open(ClockActivity.class);
        Harness.waitFor(() -> Harness.text(clock, R.id.tv_gps_tag).startsWith("当前不在办公考勤范围内"));
        clock.findViewById(R.id.ll_clock).performClick();
        Harness.idle(200);
        assertEquals("不在打卡范围内", ShadowToast.getTextOfLatestToast());

        // a Wi-Fi group, with no Wi-Fi connected
        Harness.login("13900139000");
        Activity office = Harness.open(ClockActivity.class);
        Harness.waitFor(() -> Harness.text(office, R.id.tv_wifi_tag).equals("未在打卡WiFi范围内，请先连接打卡WiFi"));
        office.findViewById(R.id.ll_clock).performClick();
        Harness.idle(200);
        assertEquals("未连接打卡WiFi", ShadowToast.getTextOfLatestToast());
        // Neither refused click reaches the server's clocks table.
        assertTrue(store.table("clocks").isEmpty());
    }

    @Test
    public void monthRecordsCountDistinctDaysAndFollowTheMonth() {
        Harness.login("13800138000");
        Activity clock = Harness.open(ClockActivity.class);
        Harness.waitFor(() -> Harness.text(clock, R.id.tv_gps_tag).startsWith("已进入打卡考勤范围"));
        clock.findViewById(R.id.ll_clock).performClick();
        Harness.waitFor(() -> "下班打卡".equals(Harness.text(clock, R.id.bt_clock)));
        // The second click of the same day is the off-duty clock: two rows, both on one date.
        clock.findViewById(R.id.ll_clock).performClick();
        Harness.waitFor(() -> store.table("clocks").size() == 2);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);

        Activity list = Harness.open(ClockListActivity.class);
        // Two records on the same day count as one attendance day.
        Harness.waitFor(() -> "1".equals(Harness.text(list, R.id.tv_all_clock_day)));
        list.findViewById(R.id.img_left_view).performClick();
        Harness.waitFor(() -> "0".equals(Harness.text(list, R.id.tv_all_clock_day)));
        // Calendar months are 0-based, so January gives MONTH 0 and the header ends in "1月".
        assertEquals((c.get(Calendar.YEAR)) + "年" + (c.get(Calendar.MONTH) + 1) + "月", Harness.text(list, R.id.tv_year_month_view));

        list.findViewById(R.id.ll_clock).performClick();
        // Only the class of the started intent is checked; the clock screen is not built here.
        assertEquals(ClockActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapSearchListsThePlacesAndChoosingOneRoutesToIt() {
        // The map search needs no login; the company and address extras seed the search.
        Activity map = Harness.launch(Harness.intent(MapActivity.class)
                .putExtra("company", "深圳宝安电子厂").putExtra("address", "深圳市宝安区建安一路99号"));
        Harness.waitFor(() -> Harness.findContaining(map.getWindow().getDecorView(), "宝安厂区") != null);
        View row = Harness.findContaining(map.getWindow().getDecorView(), "宝安厂区");
        assertTrue(Harness.visibleText(map).contains("深圳市宝安区建安一路99号"));
        // clickTarget climbs from the text view to the nearest parent with a click listener, which
        // is the result row.
        Harness.clickTarget(row).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Choosing a result starts an ACTION_VIEW intent whose address query parameter is the
        // chosen place's name; the data string is the failure message.
        assertEquals(route.getDataString(), "宝安厂区", route.getData().getQueryParameter("address"));

        // a place not held anywhere
        EditText search = map.findViewById(R.id.tv_search);
        search.setText("不存在的地方");
        // onEditorAction with IME_ACTION_SEARCH runs the search as the keyboard's search key
        // would.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Harness.waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void supplementaryClockNeedsAReasonAndIsKept() {
        Harness.login("13800138000");
        Activity screen = Harness.open(SupplementClockActivity.class);
        // With an empty reason the screen refuses the commit with a toast, before any request, so
        // no feedback row exists.
        screen.findViewById(R.id.bt_commit).performClick();
        Harness.idle(300);
        assertEquals("请输入补卡理由", ShadowToast.getTextOfLatestToast());
        assertTrue(store.table("feedback").isEmpty());

        ((EditText) screen.findViewById(R.id.et_name)).setText("  早上忘记打卡  ");
        screen.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> store.table("feedback").size() == 1);
        assertEquals("早上忘记打卡", store.table("feedback").get(0).get("content"));
        // Finishing comes after a delay, so 1.1 s of looper time must pass before isFinishing
        // holds.
        Harness.idle(1100);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("早上忘记打卡", shadowOf(screen).getResultIntent().getStringExtra("preValue"));
    }

    @Test
    public void salaryListAndDetail() {
        Harness.login("13800138000");
        // Removes the seeded salaries, so the list can only show the two rows added below.
        store.table("salaries").clear();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Year-month prefix of last month, e.g. "YYYY-MM-", followed by the day in each pay
        // period.
        String last = new SimpleDateFormat("yyyy-MM-").format(c.getTime());
        addSalary(last + "01", last + "28", "{\"实发工资\":\"5120.00\",\"加班费\":\"1820.00\"}");
        // A pay period far in the past; the list must not show its 99.00.
        addSalary("2000-01-01", "2000-01-31", "{\"实发工资\":\"99.00\"}");
        Map<String, Object> asked = new LinkedHashMap<>();
        // Wraps the salary route so the test records the parameters of each request, then answers
        // exactly as the original handler does.
        Harness.server().getRoutes().extend("finance/front/view-salary", route -> (p, session, st) -> {
            asked.putAll(p);
            return route.handle(p, session, st);
        });

        Activity list = Harness.open(MySalaryListActivity.class);
        Harness.waitFor(() -> Harness.findContaining(list.getWindow().getDecorView(), "5120.00") != null);
        String shown = Harness.visibleText(list);
        assertTrue(shown, shown.contains("深圳宝安电子厂"));
        assertTrue(shown, shown.contains("工号:A1024"));
        assertFalse(shown, shown.contains("99.00"));
        assertFalse(asked.containsKey("password")); // the login token stands for the user

        Harness.clickTarget(Harness.findContaining(list.getWindow().getDecorView(), "5120.00")).performClick();
        Activity detail = Harness.follow(list);
        assertTrue(detail instanceof MySalaryDetailActivity);
        assertEquals("5120.00", Harness.text(detail, R.id.tv_salary_num));
        // visibleText joins text views with newlines, so a payroll entry shows up as its label
        // line followed by its value line.
        assertTrue(Harness.visibleText(detail).contains("加班费\n1820.00"));
    }

    @Test
    public void salaryListWithoutRecordsSaysSoAndCloses() {
        Harness.login("13900139000");
        Activity list = Harness.open(MySalaryListActivity.class);
        Harness.waitFor(() -> "查询不到数据".equals(ShadowToast.getTextOfLatestToast()));
        Harness.idle(1100);
        // An account without salaries gets the no-data toast, then the screen finishes after a
        // delay.
        assertTrue(list.isFinishing());
    }

    // ---- helpers

    private static String today() {
        // Same yyyy-MM-dd form as the stored clockDate.
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    /**
     * Builds one clock place: name and address are both the given address, the longitude is fixed
     * so only latitude and scope differ, and all values are strings.
     */
    private static Map<String, Object> place(String address, String latitude, String scope) {
        Map<String, Object> place = new LinkedHashMap<>();
        place.put("clockName", address);
        place.put("clockAddress", address);
        place.put("latitude", latitude);
        place.put("longitude", "113.8838");
        place.put("clockScope", scope);
        return place;
    }

    /**
     * Adds a salary row for the 13800138000 account; payroll is a JSON object of label to amount,
     * as text.
     */
    private void addSalary(String start, String end, String payroll) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("account", "13800138000");
        row.put("entName", "深圳宝安电子厂");
        row.put("jobNum", "A1024");
        row.put("dep", "生产部");
        row.put("job", "普工");
        row.put("name", "张伟");
        row.put("startPayDay", start);
        row.put("endPayDay", end);
        row.put("payroll", payroll);
        store.insert("salaries", row);
    }

    /** Clicks the view showing the text in the latest dialog. */
    private static void clickDialog(String label) {
        // Takes the most recently shown dialog; the caller must have opened one just before.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Harness.clickTarget(Harness.findContaining(dialog.getWindow().getDecorView(), label)).performClick();
    }
}
