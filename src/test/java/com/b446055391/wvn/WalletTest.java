/*
 * Tests wallet and team screens against a server store that starts logged out. The tests act as
 * the user would and then check two things: the toasts, and the rows the server holds in tables
 * such as withdraws, wallets and alipayAccounts. AGENT is logged in for most flows and passes the
 * real-name check through verified(), which reuses ResumeTest steps. That is why the camera shadow
 * from ResumeTest is configured. MEMBER and a third number cover users who are not verified or not
 * agents. Screen state is read through Harness.field and Harness.showsOnceLaidOut, and waitFor
 * polls for results from the server.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.b446055391.wvn.activity.AddCardActivity;
import com.b446055391.wvn.activity.BindingAcountActivity;
import com.b446055391.wvn.activity.CommissionActivity;
import com.b446055391.wvn.activity.FriendActivity;
import com.b446055391.wvn.activity.FriendWorkActivity;
import com.b446055391.wvn.activity.InviteCodeActivity;
import com.b446055391.wvn.activity.MoneyToJifenActivity;
import com.b446055391.wvn.activity.MyGroupActivity;
import com.b446055391.wvn.activity.UserInfoIDCardActivity;
import com.b446055391.wvn.activity.WalletActivity;
import com.b446055391.wvn.activity.WithdrawActivity;
import com.b446055391.wvn.activity.WithdrawListActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.FinanceBean;
import com.b446055391.wvn.view.recyclerview.RecyclerViewWrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

import apiserver.Store;

/** Wallet and team: balance and flow, withdraw, withdraw account, points, commission, invite code, team. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResumeTest.PhotoCamera.class)
public class WalletTest {
    /**
     * Phone number whose account owns the wallet, alipay and team rows the store keeps for account
     * 1 in these tests.
     */
    private static final String AGENT = "13800138000";
    /**
     * Phone number of an account that has not passed the real-name check.
     */
    private static final String MEMBER = "13900139000";
    /**
     * Server-side data for this test, so tests can check what a screen actually saved.
     */
    private Store store;

    @Before
    public void setUp() {
        store = Harness.startServerLoggedOut();
    }

    @Test
    public void walletShowsBalanceAndFlowThenWithdrawWithSmsCodeIsRecorded() throws Exception {
        Harness.login(AGENT);
        verified();
        Activity wallet = Harness.open(WalletActivity.class);
        // The flow list is read by reflection; the store's data gives three entries.
        Harness.waitFor(() -> ((java.util.List<?>) Harness.field(wallet, "list")).size() == 3);
        // count 0 with a loaded withdrawRule is the state in which a withdrawal is allowed.
        Harness.waitFor(() -> Harness.field(wallet, "withdrawRule") != null && (int) Harness.field(wallet, "count") == 0);
        // 268.5 is the balance and -300 an earlier withdrawal in the flow list.
        assertTrue(Harness.showsOnceLaidOut(wallet, "268.5") && Harness.showsOnceLaidOut(wallet, "-300"));

        wallet.findViewById(R.id.bt_withdraw).performClick();
        Activity withdraw = Harness.follow(wallet);
        assertTrue(withdraw instanceof WithdrawActivity);
        TextView account = withdraw.findViewById(R.id.et_withdraw_no);
        // The withdraw account field is filled from the server, here with the agent's phone
        // number.
        Harness.waitFor(() -> account.getText().toString().equals(AGENT));
        Harness.type(withdraw, R.id.et_money, "100");
        withdraw.findViewById(R.id.bt_getVerifCode).performClick();
        TextView code = withdraw.findViewById(R.id.et_phone_code);
        // After the code is requested, the field fills with the six-digit code, so commit can be
        // tapped.
        Harness.waitFor(() -> code.length() == 6);
        withdraw.findViewById(R.id.bt_commit).performClick();
        // The store starts with one withdrawal row, so a second row means this one was recorded.
        Harness.waitFor(() -> store.table("withdraws").size() == 2);

        // Index 1 is the row just added; index 0 is the existing one.
        Map<String, Object> w = store.table("withdraws").get(1);
        assertEquals(100.0, ((Number) w.get("applyMoney")).doubleValue(), 0.001);
        assertEquals("张伟", w.get("bankRealName"));
        Map<String, Object> purse = store.findOne("wallets", "accountId", 1);
        // The amount moves out of the balance into withdrawing: 268.5 - 100 = 168.5 stays, and 100
        // is pending.
        assertEquals(168.5, ((Number) purse.get("balance")).doubleValue(), 0.001);
        assertEquals(100.0, ((Number) purse.get("withdrawing")).doubleValue(), 0.001);
        Harness.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("提现申请已提交"));
    }

    @Test
    public void withdrawChecksAmountAndCodeBeforeAnythingIsRecorded() {
        Harness.login(AGENT);
        verified();
        Harness.login(AGENT); // a fresh login keeps the real name
        FinanceBean finance = new FinanceBean();
        finance.setBalance(new BigDecimal("268.5"));
        // The FinanceBean passed as extra "ety" sets the balance to 268.5, which becomes the upper
        // limit checked below.
        Activity withdraw = Harness.launch(new Intent(LLApplication.getInstance(), WithdrawActivity.class).putExtra("ety", finance));
        Harness.waitFor(() -> Harness.showsOnceLaidOut(withdraw, "每天只能提现3次"));

        // Checks run in this order: empty amount, below the 20.0 minimum, above the 268.5 balance,
        // then a missing code. Each toast is asserted right after the click, so these checks
        // happen before any server call.
        assertToastAfterCommit(withdraw, "", "请输入提现金额");
        assertToastAfterCommit(withdraw, "10", "最小提现金额不能小于20.0元");
        assertToastAfterCommit(withdraw, "300", "最大提现金额不能大于268.5元");
        assertToastAfterCommit(withdraw, "100", "请输入验证码");
        // A code typed without one having been requested is refused.
        Harness.type(withdraw, R.id.et_phone_code, "000001");
        withdraw.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));
        // No rejected attempt adds a row; only the original withdrawal remains.
        assertEquals(1, store.table("withdraws").size());
    }

    @Test
    public void withdrawOfOnlyADecimalPointAsksForAnAmount() {
        Harness.login(AGENT);
        verified();
        Harness.login(AGENT);
        Activity withdraw = Harness.open(WithdrawActivity.class);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(withdraw, "每天只能提现3次"));
        // A lone decimal point counts as no amount, not as zero.
        assertToastAfterCommit(withdraw, ".", "请输入提现金额");
    }

    @Test
    public void withdrawNeedsAVerifiedIdentity() {
        Harness.login(MEMBER);
        Activity withdraw = Harness.open(WithdrawActivity.class);
        // Opening the screen as an unverified user toasts at once and sends the user to
        // UserInfoIDCardActivity.
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals(UserInfoIDCardActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawListFromWalletShowsTheStates() {
        Harness.login(AGENT);
        Activity wallet = Harness.open(WalletActivity.class);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(wallet, "268.5"));
        wallet.findViewById(R.id.ll_withdraw).performClick();
        Activity list = Harness.follow(wallet);
        assertTrue(list instanceof WithdrawListActivity);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(list, "提现完成"));
        // 300 is the amount of the store's existing withdrawal row.
        assertTrue(Harness.showsOnceLaidOut(list, "300元"));
        // A pull shorter than the refresh header springs back; a longer one refreshes.
        RecyclerViewWrap rows = list.findViewById(R.id.recyclerview);
        pull(rows, 20);
        assertTrue(Harness.findContaining(list, "正在刷新") == null);
        pull(rows, 300);
        assertTrue(Harness.findContaining(list, "正在刷新") != null);
    }

    /**
     * Presses at y=100, moves twice to y=100+pixels, runs 20 ms of queued work, then releases at
     * the same spot. So pixels is the length of the drag, and event times rise from 0 to 30 ms.
     */
    private static void pull(RecyclerViewWrap rows, int pixels) {
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100 + pixels, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 100 + pixels, 0));
        Harness.idle(20);
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 100 + pixels, 0));
    }

    @Test
    public void bindingAccountChecksFieldsAndCodeThenSavesIt() {
        Harness.login(AGENT);
        Activity bind = Harness.open(BindingAcountActivity.class);
        TextView name = bind.findViewById(R.id.et_username);
        Harness.waitFor(() -> name.getText().toString().equals("张伟"));
        bind.findViewById(R.id.bt_commit).performClick();
        // Commit without a code is refused before any field is compared.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.bt_getVerifCode).performClick();
        TextView code = bind.findViewById(R.id.et_phone_code);
        Harness.waitFor(() -> code.length() == 6);
        bind.findViewById(R.id.bt_commit).performClick();
        // With a code but the account unchanged from the server's, nothing is saved.
        assertEquals("账号信息未修改", ShadowToast.getTextOfLatestToast());
        Harness.type(bind, R.id.et_withdraw_no, "");
        bind.findViewById(R.id.bt_commit).performClick();
        // An empty account is refused, even with a valid code.
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());

        Harness.type(bind, R.id.et_withdraw_no, "zhangwei@example.com");
        bind.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only a changed, non-empty account reaches the store, in account 1's alipay row.
        assertEquals("zhangwei@example.com", store.findOne("alipayAccounts", "accountId", 1).get("payAccount"));
    }

    @Test
    public void addCardPageShowsItsTitle() {
        Harness.login(AGENT);
        assertTrue(Harness.visibleText(Harness.open(AddCardActivity.class)).contains("添加银行卡"));
    }

    @Test
    public void balanceToPointsChecksThePayPassword() {
        Harness.login(AGENT);
        Harness.setPayPassword("123456");
        Activity page = Harness.open(MoneyToJifenActivity.class);
        // The commit button stays hidden until an amount is entered.
        assertTrue(page.findViewById(R.id.bt_commit).getVisibility() != android.view.View.VISIBLE);
        Harness.type(page, R.id.et_money, "50");
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.bt_commit).getVisibility());
        page.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
        Harness.type(page, R.id.et_pay_key, "654321");
        page.findViewById(R.id.bt_commit).performClick();
        // The wrong pay password is rejected by the server, so its toast is polled for.
        Harness.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Harness.type(page, R.id.et_pay_key, "123456");
        page.findViewById(R.id.bt_commit).performClick();
        Harness.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> purse = store.findOne("wallets", "accountId", 1);
        // 50 moves from balance to points: 268.5 - 50 = 218.5 is left, and score becomes 50.
        assertEquals(218.5, ((Number) purse.get("balance")).doubleValue(), 0.001);
        assertEquals(50.0, ((Number) purse.get("score")).doubleValue(), 0.001);
    }

    @Test
    public void commissionListsTheComboCouponsAndRefusesAnExpiredOne() {
        Harness.login(AGENT);
        // The group code extra selects which combo's coupons the page lists.
        Activity page = Harness.launch(new Intent(LLApplication.getInstance(), CommissionActivity.class).putExtra("group_code", "G001"));
        Harness.waitFor(() -> Harness.showsOnceLaidOut(page, "足疗 60分钟"));
        assertTrue(Harness.showsOnceLaidOut(page, "已过期"));
        Harness.clickRow(page, "推拿 45分钟");
        // Tapping an expired coupon shows a toast instead of using it.
        assertEquals("已经过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteCodeLooksUpTheAgentOfTheAccount() {
        Harness.login(AGENT);
        Harness.open(InviteCodeActivity.class);
        // For the agent's number, the lookup stores agent id 1 on the second user object.
        Harness.waitFor(() -> LLApplication.getUser_2().getAgent_id() == 1);

        Harness.login("13700137000");
        Harness.open(InviteCodeActivity.class);
        // For a number with no agent, the screen shows the not-found toast.
        Harness.waitFor(() -> "未查到代理人信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teamOpensItsMembersAndWorkersAndSearches() throws Exception {
        Harness.login(AGENT);
        Activity team = Harness.open(MyGroupActivity.class);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(team, "金牌代理"));
        String text = Harness.visibleText(team);
        // Failure prints the visible text, which shows what the team header held.
        assertTrue(text, text.contains("永久") && text.contains("1/不限"));

        team.findViewById(R.id.rl_count_register).performClick();
        Activity members = Harness.follow(team);
        assertTrue(members instanceof FriendActivity);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(members, "李娜"));
        assertTrue(Harness.showsOnceLaidOut(members, "在岗"));
        Harness.type(members, R.id.et_search, "王");
        // Advances both the scheduler and the real clock by 600 ms before tapping search.
        Harness.idle(600);
        Thread.sleep(600);
        members.findViewById(R.id.img_search_action).performClick();
        // No member matches the search text, so the list shows its empty message.
        Harness.waitFor(() -> Harness.showsOnceLaidOut(members, "查无此人"));

        team.findViewById(R.id.rl_count_work).performClick();
        Activity workers = Harness.follow(team);
        assertTrue(workers instanceof FriendWorkActivity);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(workers, "深圳宏达电子厂"));
        // The workers list shows the factory and whether the entry is a first one.
        assertTrue(Harness.showsOnceLaidOut(workers, "首次"));
    }

    @Test
    public void workersListKeepsTheSeparatorWhenAWorkersWageIsNotGiven() {
        // Clears the wage of account 2's on-duty row, so the list must still join type and term
        // with a separator.
        Map<String, Object> noWage = new java.util.HashMap<>();
        noWage.put("emolument", "");
        // Store.same compares the stored accountId with 2, whatever number type the store holds.
        store.update("onDuty", row -> Store.same(row.get("accountId"), 2), noWage);
        Harness.login(AGENT);
        Activity team = Harness.open(MyGroupActivity.class);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(team, "金牌代理"));
        team.findViewById(R.id.rl_count_work).performClick();
        Activity workers = Harness.follow(team);
        Harness.waitFor(() -> Harness.showsOnceLaidOut(workers, "深圳宏达电子厂"));
        assertTrue(Harness.visibleText(workers), Harness.showsOnceLaidOut(workers, "普工|长期工"));
    }

    @Test
    public void teamOfAUserWhoIsNoAgentSaysSo() {
        Harness.login("13700137000");
        Activity team = Harness.open(MyGroupActivity.class);
        // A user without agent status gets a toast instead of a team page.
        Harness.waitFor(() -> "您还不是代理".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers ----

    /** Passes the real-name check as the user does: the ID number on the résumé, then both photos. */
    private static void verified() {
        ResumeTest.idNumberSaved();
        Activity idCard = Harness.open(UserInfoIDCardActivity.class);
        ResumeTest.bothSidesShot(idCard);
    }

    /**
     * Sets the amount field, taps commit and requires the given toast at once. It suits only
     * checks made before any request; with an empty money string the field is cleared.
     */
    private static void assertToastAfterCommit(Activity withdraw, String money, String toast) {
        Harness.type(withdraw, R.id.et_money, money);
        withdraw.findViewById(R.id.bt_commit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
