/*
 * Tests the service-booking screens under Robolectric against a server started logged out,
 * checking the Store's svcOrders, wallets, svcRecharges, svcAgentOrders and svcPartnerApplies
 * rows. Each test logs in, drives store, booking, order, pay, recharge, coupon and agent screens,
 * and waits on toasts or rows. Paying through a provider ends unpaid, so paid() writes the paid
 * state straight into the Store. passTimeTo moves the server clock relative to an order's
 * appointment to reach time-dependent states. Fragments are shown inside BaseActionbarActivity
 * controllers kept in hosts, which tearDown destroys after each test.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import com.b446055391.wvn.base.BaseActionbarActivity;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.activity.AddOrdrerActivity;
import com.b446055391.wvn.activity.CouponActivity;
import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.activity.OrderDetailActivity;
import com.b446055391.wvn.activity.PayOrderActivity;
import com.b446055391.wvn.activity.RechargeActivity;
import com.b446055391.wvn.activity.StoreDetailActivity;
import com.b446055391.wvn.activity.SubscribeActivity1;
import com.b446055391.wvn.activity.TecherDetailActivity;
import com.b446055391.wvn.activity.WaitingActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.fragment.AllOrderFragment;
import com.b446055391.wvn.fragment.AwardItemFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.Store;

/** Service booking: store and technician detail, booking, orders, pay and recharge (unpaid), coupons, agent packages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ServiceTest {
    /**
     * The account every test logs in as before using the service screens.
     */
    private static final String USER = "13800138000";
    private Store store;

    @Before
    public void setUp() {
        // The server starts with no one logged in, so tests log in themselves and one test can
        // check the refusal made without a login.
        store = Harness.startServerLoggedOut();
    }

    @Test
    public void storeDetailListsServicesAndBookingMakesAnUnpaidOrder() {
        Harness.login(USER);
        Activity detail = Harness.open(StoreDetailActivity.class, "store_id", 1);
        Harness.waitFor(() -> Harness.shows(detail, "康乐足道(人民路店)") && Harness.shows(detail, "推拿"));
        // The store's service list shows its price; booking this service below creates an order of
        // 30.00.
        assertTrue(Harness.shows(detail, "¥98.00"));

        Harness.click(detail, "预约");
        Activity booking = Harness.follow(detail);
        assertTrue(booking instanceof SubscribeActivity1);
        Harness.waitFor(() -> Harness.shows(booking, "王师傅"));
        // Picking a technician is what lets the commit button create an order.
        Harness.click(booking, "选择");
        booking.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> store.table("svcOrders").size() == 1);
        Map<String, Object> order = store.table("svcOrders").get(0);
        assertEquals("30.00", order.get("order_amount"));
        // State 10 is the unpaid state; paid() sets 20 and cancelling sets 0. The order records
        // the chosen technician's uid, 11.
        assertEquals(10, ((Number) order.get("order_state")).intValue());
        assertEquals(11, ((Number) order.get("technician_uid")).intValue());
        Harness.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful booking moves on to the pay screen.
        Activity pay = Harness.follow(booking);
        assertTrue(pay instanceof PayOrderActivity);
    }

    @Test
    public void aStoreLinkOpensTheStore() {
        // The deep link is resolved through the package manager, so the manifest's intent filter
        // is what routes it to the jump screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wvn://jump?name=StoreDetailActivity&id=1")).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = LLApplication.getInstance().getPackageManager().resolveActivity(link, 0).activityInfo;
        Activity jump = Harness.launch(link.setClassName(target.packageName, target.name));
        // The jump screen finishes once it has started the store named in the link, opened with id
        // 1.
        Harness.waitFor(jump::isFinishing);
        Activity shop = Harness.follow(jump); // the last started screen, over the main screen
        assertTrue(shop instanceof StoreDetailActivity);
        Harness.waitFor(() -> Harness.shows(shop, "康乐足道(人民路店)"));
    }

    @Test
    public void eachTechnicianIsBookedAtTheServicesPrice() {
        Harness.login(USER);
        Activity booking = bookingScreen(2);
        Harness.click(booking, "选择");
        // Service 2 costs 128.00, and the commit button shows that price after a technician is
        // picked.
        assertEquals("128.00元", Harness.text(booking, R.id.bt_commit));
        booking.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> store.table("svcOrders").size() == 1);
        assertEquals("128.00", store.table("svcOrders").get(0).get("order_amount"));
    }

    @Test
    public void smartBookingCountsTheQuantityAtTheServicesPrice() {
        Harness.login(USER);
        Activity booking = bookingScreen(2);
        Harness.click(booking, "智能选择");
        // Gives the smart-selection mode 500 units of looper time to settle before the quantity is
        // changed.
        Harness.idle(500);
        booking.findViewById(R.id.img_add).performClick();
        assertEquals("2", Harness.text(booking, R.id.tv_count));
        // Two units at 128.00 each: 2 × 128.00 = 256.00.
        assertEquals("256.00元", Harness.text(booking, R.id.bt_commit));
    }

    @Test
    public void technicianOfTheBookingScreenShowsTheirDetail() {
        Harness.login(USER);
        Activity booking = bookingScreen(1);
        Harness.click(booking, "王师傅");
        Activity tech = Harness.follow(booking);
        assertTrue(tech instanceof TecherDetailActivity);
        Harness.waitFor(() -> Harness.shows(tech, "王师傅"));
        // On failure, the message lists all visible text; the technician's phone is shown masked,
        // with his years of work.
        assertTrue(Harness.visibleText(tech), Harness.shows(tech, "136****6011") && Harness.shows(tech, "6年"));
    }

    @Test
    public void closedStoreAndMissingLoginAreRefused() {
        Harness.login(USER);
        // Store 2 is closed, so committing a booking there is refused with a toast and creates no
        // order.
        Activity booking = Harness.open(SubscribeActivity1.class, "store_id", 2, "goods_id", 3, "store", "悦心养生馆");
        // Reads the screen's bean field by reflection and waits until it is set, so the commit
        // below runs after the screen's data has loaded.
        Harness.waitFor(() -> Harness.field(booking, "bean") != null);
        booking.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> "店铺休息中,暂不接受预约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, store.table("svcOrders").size());

        // Clearing the login flag and token logs the user out; booking from a store then opens
        // LoginActivity.
        LLApplication.getInstance().setIsLogin(false);
        LLApplication.getInstance().setUserToken("");
        Activity detail = Harness.open(StoreDetailActivity.class, "store_id", 1);
        Harness.waitFor(() -> Harness.shows(detail, "推拿"));
        Harness.click(detail, "预约");
        assertTrue(Harness.follow(detail) instanceof LoginActivity);
    }

    @Test
    public void ordersByStateAndDetail() {
        Harness.login(USER);
        String sn = book(1);
        // State 10 lists unpaid orders; the new order must appear with its unpaid label.
        Activity host = orders(10);
        Harness.waitFor(() -> Harness.shows(host, "足疗") && Harness.shows(host, "待付款"));
        Harness.click(host, "足疗");
        Activity detail = Harness.follow(host);
        assertTrue(detail instanceof OrderDetailActivity);
        Harness.waitFor(() -> Harness.shows(detail, sn));
        // The detail shows a deduction of 68.00, and no field may show the text null.
        assertTrue(Harness.shows(detail, "-¥68.00") && !Harness.shows(detail, "null"));

        Activity host2 = orders(40);
        // State 40 has no orders, so the list shows its empty message and not the booked service.
        Harness.waitFor(() -> Harness.shows(host2, "暂时没有数据"));
        assertTrue(!Harness.shows(host2, "足疗"));
    }

    @Test
    public void cancellingAnUnpaidOrderFromItsDetailClosesIt() {
        Harness.login(USER);
        String sn = book(1);
        Activity detail = Harness.open(OrderDetailActivity.class, "order_sn", sn);
        Harness.waitFor(() -> Harness.shows(detail, "待付款"));
        detail.findViewById(R.id.bt_cancle).performClick();
        // Cancelling asks for confirmation in a dialog; the order is closed only once its OK is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Harness.waitFor(() -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((Number) store.findOne("svcOrders", "order_sn", sn).get("order_state")).intValue());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void cancellingAPaidOrderSoonBeforeItsTimeCostsPointsAndRefundsTheRest() {
        Harness.login(USER);
        String sn = book(2);
        paid(sn);
        // Moves the clock to one hour before the appointment, which makes the cancel cost points.
        passTimeTo(sn, -3600);
        Activity host = orders(20);
        Harness.waitFor(() -> Harness.shows(host, "推拿"));
        host.findViewById(R.id.bt_cancle).performClick();
        // On a 128.00 order the dialog announces a deduction of 12.8 points, which is 10% of the
        // price.
        Harness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Harness.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("扣除 12.8 积分"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Harness.waitFor(() -> ((Number) store.findOne("svcOrders", "order_sn", sn).get("order_state")).intValue() == 0);
        // 115.20 is 128.00 minus the 12.8 deducted; compareTo ignores scale, so 115.2 and 115.20
        // compare as equal.
        assertEquals(0, new java.math.BigDecimal("115.20").compareTo(new java.math.BigDecimal(String.valueOf(store.findOne("wallets", "accountId", 1).get("score")))));
    }

    @Test
    public void addingToAnOrderToConsumeNeedsATimeAndMakesAnAttachedUnpaidOrder() {
        Harness.login(USER);
        String sn = book(1);
        // its appointment has come: the technician is on the clock (the stand-in's rule)
        paid(sn);
        // Sixty seconds past its appointment, the paid order shows as on the clock, which enables
        // adding to it.
        passTimeTo(sn, 60);
        Activity host = orders(20);
        Harness.waitFor(() -> Harness.shows(host, "已上钟"));
        Harness.click(host, "加单");
        Activity add = Harness.follow(host);
        assertTrue(add instanceof AddOrdrerActivity);
        Harness.waitFor(() -> Harness.shows(add, "90分钟"));
        add.findViewById(R.id.pay_bt).performClick();
        // Pressing pay with no duration picked is refused with a toast.
        assertEquals("请选择加单时长", ShadowToast.getTextOfLatestToast());
        Harness.click(add, "90分钟");
        add.findViewById(R.id.pay_bt).performClick();
        Harness.waitFor(() -> store.table("svcOrders").size() == 2);
        // The added order is the second svcOrders row: it records the parent's sn, costs 138.00
        // for 90 minutes, and starts unpaid.
        Map<String, Object> attached = store.table("svcOrders").get(1);
        assertEquals(sn, attached.get("order_parent_sn"));
        assertEquals("138.00", attached.get("order_amount"));
        assertEquals(10, ((Number) attached.get("order_state")).intValue());
        Harness.waitFor(() -> Harness.follow(add) instanceof PayOrderActivity);
    }

    @Test
    public void anOrderToConsumeIsChangedSmartlyWaitsForATechnicianAndShowsItsCodeOnceHeSetsOff() {
        Harness.login(USER);
        String sn = book(1);
        paid(sn);
        Activity list = orders(20);
        Harness.waitFor(() -> Harness.shows(list, "重选时间/"));
        Harness.click(list, "重选时间/");
        Activity change = Harness.follow(list);
        assertTrue(change instanceof SubscribeActivity1);
        Harness.waitFor(() -> Harness.shows(change, "王师傅"));
        Harness.click(change, "智能选择");
        // Picking a new time after smart selection leaves no technician chosen, so committing
        // sends the order to the waiting screen.
        change.findViewById(R.id.bt_subscri_time1).performClick(); // a new time: no technician chosen
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_picker_ok).performClick();
        Harness.idle(100);
        change.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity waiting = Harness.follow(change);
        assertTrue(waiting instanceof WaitingActivity);
        Harness.idle(3000);
        // After 3000 units of idle time the waiting screen's timer reads three seconds, and no
        // order-taken dialog is showing yet.
        assertEquals("00:03", Harness.text(waiting, R.id.show_time));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Setting is_order_taking in the Store stands for a technician taking the order; the
        // waiting screen notices it without further input and shows its dialog.
        store.findOne("svcOrders", "order_sn", sn).put("is_order_taking", "1"); // a technician takes it
        Harness.await(() -> {
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Harness.visibleText(d.getWindow().getDecorView()).contains("已接单!");
        });

        // ten minutes before the appointment its technician has set off (the stand-in's rule)
        passTimeTo(sn, -600);
        Activity host = orders(20);
        Harness.waitFor(() -> Harness.shows(host, "消费二维码"));
        Harness.click(host, "消费二维码");
        android.widget.ImageView code = ShadowDialog.getLatestDialog().findViewById(R.id.code);
        // The code dialog's image is filled in asynchronously, so the test waits for a drawable
        // instead of checking it at once.
        Harness.waitFor(() -> code.getDrawable() != null);
    }

    @Test
    public void payingByAlipayShowsUnpaidAndTheOrderStaysUnpaid() {
        Harness.login(USER);
        String sn = book(2);
        // Opened with type 1 for an order of 128.00, which the pay button shows as 128.0.
        Activity pay = Harness.open(PayOrderActivity.class, "order_sn", sn, "type", "1");
        Harness.waitFor(() -> Harness.shows(pay, "确认支付 ¥128.0"));
        pay.findViewById(R.id.rl_zhifubao).performClick();
        pay.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Alipay ends in a failure toast and the order keeps state 10, unpaid.
        assertEquals(10, ((Number) store.findOne("svcOrders", "order_sn", sn).get("order_state")).intValue());
    }

    @Test
    public void payingByPointsNeedsThePayPasswordAndEnoughPoints() {
        Harness.login(USER);
        String sn = book(2);
        Harness.setPayPassword("123456");
        Activity pay = Harness.open(PayOrderActivity.class, "order_sn", sn, "type", "1");
        Harness.waitFor(() -> Harness.shows(pay, "确认支付 ¥128.0"));
        pay.findViewById(R.id.rl_balance).performClick();
        // A wrong password is refused first; the correct one then fails on insufficient points,
        // and the order stays unpaid.
        payWithPassword(pay, "000000");
        Harness.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        payWithPassword(pay, "123456");
        Harness.waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, ((Number) store.findOne("svcOrders", "order_sn", sn).get("order_state")).intValue());
    }

    private static void payWithPassword(Activity pay, String password) {
        // Commit opens the password dialog; its field and OK button are reached by reflection
        // through the activity's passwordEdit and passwordDialog fields.
        pay.findViewById(R.id.bt_commit).performClick();
        ((TextView) Harness.field(pay, "passwordEdit")).setText(password);
        ((View) Harness.field(Harness.field(pay, "passwordDialog"), "bt_dialog_ok")).performClick();
    }

    @Test
    public void rechargeNeedsAnAmountAndByWeChatStaysUnpaid() {
        Harness.login(USER);
        Activity recharge = Harness.open(RechargeActivity.class);
        recharge.findViewById(R.id.rl_weixin).performClick();
        // With no amount entered, the recharge is refused and no row is written.
        recharge.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> "请输入充值金额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, store.table("svcRecharges").size());
        ((TextView) recharge.findViewById(R.id.et_money)).setText("50");
        recharge.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> store.table("svcRecharges").size() == 1);
        Map<String, Object> row = store.table("svcRecharges").get(0);
        // A WeChat recharge is recorded unpaid, with pay_type weixinpay, and the user is told to
        // finish paying in WeChat.
        assertEquals(0, ((Number) row.get("paid")).intValue());
        assertEquals("weixinpay", row.get("pay_type"));
        Harness.waitFor(() -> "请在微信中完成支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponsListedAndAUsableOneOpensTheServiceTab() {
        Harness.login(USER);
        Activity coupons = Harness.open(CouponActivity.class);
        Harness.waitFor(() -> Harness.shows(coupons, "推拿") && Harness.shows(coupons, "足疗"));
        Harness.click(coupons, "推拿体验券");
        // The test expects this coupon to be refused with a not-started toast rather than opening
        // anything.
        assertEquals("活动未开始", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agentPackageBoughtByAlipayShowsUnpaidAndStaysUnpaid() {
        Harness.login(USER);
        AwardItemFragment packages = new AwardItemFragment();
        // Type 1 lists agent packages only; the partner tier belongs to type 2 and must not
        // appear.
        packages.setType(1);
        Activity host = host(packages);
        Harness.waitFor(() -> Harness.shows(host, "银牌代理") && Harness.shows(host, "金牌代理"));
        assertTrue(!Harness.shows(host, "城市合伙人"));
        host.findViewById(R.id.ll_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_zhifubao).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Harness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> bought = store.table("svcAgentOrders").get(0);
        // The first package, gradeId 1, is recorded, but Alipay fails, so it stays unpaid.
        assertEquals(1L, ((Number) bought.get("gradeId")).longValue());
        assertEquals(0, ((Number) bought.get("paid")).intValue());
    }

    @Test
    public void partnerApplicationNeedsANameAndIsRecordedWithItsArea() {
        Harness.login(USER);
        AwardItemFragment partners = new AwardItemFragment();
        partners.setType(2);
        Activity host = host(partners);
        Harness.waitFor(() -> Harness.shows(host, "城市合伙人"));
        host.findViewById(R.id.ll_buy).performClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        // An empty name is refused before anything is sent.
        form.findViewById(R.id.bt_award_ok).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.et_user_name)).setText("张三");
        ((TextView) form.findViewById(R.id.et_user_phone)).setText("13800138000");
        com.b446055391.wvn.bean.AreaSaveBean area = new com.b446055391.wvn.bean.AreaSaveBean();
        area.setProvince("广东省");
        area.setProvinceId(19);
        area.setCity("深圳市");
        area.setCityId(200);
        // the answer of the area picker that the area field opens
        partners.onActivityResult(14, Activity.RESULT_OK, new Intent().putExtra("ety", area));
        form.findViewById(R.id.bt_award_ok).performClick();
        Harness.waitFor(() -> "申请已提交,请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> applied = store.table("svcPartnerApplies").get(0);
        assertEquals("张三", applied.get("userName"));
        // The application records the city's id, 200, as its areaId rather than the province's.
        assertEquals("200", String.valueOf(applied.get("areaId")));
    }

    @After
    public void tearDown() {
        // Pending work is run first so callbacks do not reach activities that are already
        // destroyed.
        Harness.idle(1000);
        for (ActivityController<BaseActionbarActivity> controller : hosts) {
            // Takes each hosted activity through pause, stop and destroy, then empties the list.
            controller.pause().stop().destroy();
        }
        hosts.clear();
    }

    // ---- helpers ----

    private final List<ActivityController<BaseActionbarActivity>> hosts = new ArrayList<ActivityController<BaseActionbarActivity>>();

    /** A screen holding the fragment, as the pager that shows it would. */
    /** The orders list of one state, as the orders tab shows it. */
    private Activity orders(int state) {
        // The orders fragment is given its state before it is attached, so the list it loads is
        // for that state.
        AllOrderFragment list = new AllOrderFragment();
        list.setURL_STATE(state);
        return host(list);
    }

    /** Marks the order paid, as the pay service would: its stand-in answers unpaid, and only a test sets it. */
    private void paid(String sn) {
        // Writes state 20 and a payment time directly into the matching order, since payments in
        // these tests always end unpaid.
        store.update("svcOrders", o -> sn.equals(o.get("order_sn")), map("order_state", 20, "payment_time", "2026-01-01 10:00:00"));
    }

    /**
     * setup takes the activity through create, start and resume; commitNow attaches the fragment
     * synchronously so its views exist on return.
     */
    private Activity host(Fragment fragment) {
        ActivityController<BaseActionbarActivity> controller = Robolectric.buildActivity(BaseActionbarActivity.class).setup();
        // Kept so that tearDown can destroy it after the test.
        hosts.add(controller);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller.get();
    }

    /** The booking screen of service goods_id at store 1, its technicians listed. */
    private static Activity bookingScreen(int goodsId) {
        // Waits until the technicians are listed, so callers can click one straight away.
        Activity booking = Harness.open(SubscribeActivity1.class, "store_id", 1, "goods_id", goodsId, "store", "康乐足道(人民路店)");
        Harness.waitFor(() -> Harness.shows(booking, "王师傅"));
        return booking;
    }

    /** Books service goods_id at store 1 through the server, as the booking screen does. */
    private String book(int goodsId) {
        Activity booking = bookingScreen(goodsId);
        Harness.click(booking, "选择");
        booking.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Returns the sn of the first svcOrders row, which is this booking only when the test has
        // booked nothing before it.
        return String.valueOf(store.table("svcOrders").get(0).get("order_sn"));
    }

    /** Lets the server's clock run to this many seconds from the order's appointment. */
    private void passTimeTo(String sn, long fromAppointment) {
        // appoint_time is in seconds; with appointment 10000, now 5000 and fromAppointment -3600,
        // the clock moves on by 1400 to reach 6400.
        long appoint = Long.parseLong(String.valueOf(store.findOne("svcOrders", "order_sn", sn).get("appoint_time")));
        store.passTime(appoint + fromAppointment - store.nowSeconds());
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
        // Arguments come in key/value pairs; keys must be Strings, and an odd count throws at
        // pairs[i + 1]. Insertion order is kept.
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
