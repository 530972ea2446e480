/*
 * Drives the account screens in Robolectric (SMS-code login, registration, password and phone
 * changes, pay password, settings, help and feedback) by typing into and clicking the views shown.
 * It then checks both the app's state and the rows of the Store behind the server that Harness
 * starts. Each test gets a fresh server and an emptied static ActivityStack. The helpers at the
 * end share one pattern: root picks the views to search, click and type act only on shown views,
 * getCode waits out the code count-down and returns the code that arrives, and follow reads the
 * screen a click started.
 */
package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.PasswordEncoder;
import com.b446055391.wvn.activity.*;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.receiver.PushAliasManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The phone of the account the store already holds as accountId 1: logging in with it creates
     * the session of accountId 1, and changing the phone rewrites that row.
     */
    private static final String OLD = "13800138000";

    /**
     * The running server's data; tests seed rows into it directly and assert on what the screens
     * wrote.
     */
    private Store store;

    @Before
    public void setUp() {
        // the stack is static: screens of earlier tests would be finished by the next login
        ActivityStack.getInstance().finishAll();
        // A new server per test keeps rows from leaking between tests; the empty sessions table
        // and the feedback rows read by index 0 and 1 depend on it.
        store = Harness.startServer().getStore();
    }

    @Test
    public void loginWithSmsCodeSavesUserSetsAliasAndOpensTheTabAsked() {
        // Main is opened first so assertOneMainScreen can check that it survives and that the
        // login hands its tab to it.
        Activity main = Harness.open(MainActivity.class);
        LoginActivity login = (LoginActivity) Harness.open(LoginActivity.class, "tab", 2);
        type(login, R.id.et_phone, OLD);
        // The login screen takes the SMS code in its password field, so the code is fetched into
        // et_pw.
        getCode(login, R.id.et_pw);
        click(login, R.id.bt_commit);
        Harness.waitFor(() -> LLApplication.getInstance().isLogin());

        // The token the app keeps must be the one the server stored in the session row of
        // accountId 1.
        assertEquals(store.findOne("sessions", "accountId", 1).get("token"), LLApplication.getInstance().getUserToken());
        assertEquals(OLD, LLApplication.getUser_2().getAccount());
        assertEquals(OLD, PushAliasManager.getInstance().getAlias());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertOneMainScreen(main, next);
        assertEquals(2, next.getIntExtra("tab", -1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesWrongCodeAndUntickedAgreement() {
        LoginActivity login = (LoginActivity) Harness.open(LoginActivity.class);
        type(login, R.id.et_phone, OLD);
        String code = getCode(login, R.id.et_pw);
        // Any six digits other than the real code: if the code sent happens to be 111111, 222222
        // is typed instead.
        type(login, R.id.et_pw, code.equals("111111") ? "222222" : "111111");
        click(login, R.id.bt_commit);
        Harness.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.et_pw, code);
        // The first submit got past the agreement check and was refused only for the code, so the
        // box starts ticked and this click unticks it.
        click(login, R.id.iv_agreenment);
        click(login, R.id.bt_commit);
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        // Lets any request that was still sent finish before the test checks that no session came
        // of it.
        Harness.idle(500);
        assertFalse(LLApplication.getInstance().isLogin());
        assertEquals(0, store.table("sessions").size());

        // A five-digit number is refused on the screen when a code is asked for.
        type(login, R.id.et_phone, "12345");
        click(login, R.id.bt_getVerifCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newAccountFillsBasicInformationThroughTheGuide() {
        // A phone the store does not know yet creates a new account, and the login leads to the
        // guide instead of the main screen.
        Activity guide = follow(login("13700137000"));
        assertTrue(guide instanceof GuideActivity);
        Map<String, Object> user = store.findOne("users", "account", "13700137000");

        click(guide, R.id.btn_sex_girl);
        click(guide, R.id.btn_next);
        // Leaving the birthday empty keeps the guide on its page and shows a toast.
        click(guide, R.id.btn_next); // no birthday yet
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());
        click(guide, R.id.tv_birthday);
        // Confirms the picker's preset date; the test checks only its yyyy-MM-dd shape.
        ShadowDialog.getLatestDialog().findViewById(R.id.ui_picker_ok).performClick();
        click(guide, R.id.btn_next);
        click(guide, R.id.btn_status_free);
        click(guide, R.id.btn_next);
        // The post labels come from the server, so clicks wait until one is on the page.
        Harness.waitFor(() -> Harness.find(root(guide), "普工") != null);
        click(guide, R.id.btn_ok); // free: at least three posts
        assertEquals("请至少选择3个岗位", ShadowToast.getTextOfLatestToast());
        for (String post : new String[]{"普工", "操作工", "质检员"}) {
            Harness.find(root(guide), post).performClick();
        }
        click(guide, R.id.btn_ok);
        Harness.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("女", user.get("sex"));
        assertTrue(((String) user.get("birthday")).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("2", user.get("state"));
        assertEquals(3, ((List<?>) store.findOne("resumes", "accountId", user.get("accountId")).get("hope")).size());
        // The guide opens the main screen only after a delay, so the clock is moved on before the
        // started screen is read.
        Harness.idle(600);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LLApplication.getInstance().isLogin());
    }

    @Test
    public void registerCreatesAccountWithPassword() {
        Activity main = Harness.open(MainActivity.class);
        Activity register = Harness.open(RegisterActivity.class, "type", 1);
        type(register, R.id.et_phone, "13600136000");
        getCode(register, R.id.et_code);
        type(register, R.id.et_pw, "abc123");
        type(register, R.id.et_pw1, "abc124");
        click(register, R.id.bt_commit);
        // The mismatch is caught on the screen, before any request.
        assertEquals("两次密码不相同，请确认后在确定！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_pw1, "abc123");
        click(register, R.id.bt_commit);
        Harness.waitFor(register::isFinishing);
        assertFalse(main.isFinishing());
        // The server stores the PasswordEncoder encoding, so the test encodes the typed password
        // the same way and compares the results.
        assertEquals(new PasswordEncoder().encode("abc123"), store.findOne("users", "account", "13600136000").get("password"));
        // not logged in: the personal center shows no one
        click(main, R.id.tv_main_tab3);
        assertFalse(Harness.visibleText(main).contains("13600136000"));
    }

    @Test
    public void forgottenPasswordSetsNewPasswordAndReturnsToLogin() {
        // The forgotten-password link opens RegisterActivity, which then shows its own title.
        Activity register = follow(clickOn(Harness.open(LoginActivity.class), R.id.tv_getpw));
        assertTrue(Harness.visibleText(register).contains("忘记密码"));
        type(register, R.id.et_phone, OLD);
        getCode(register, R.id.et_code);
        type(register, R.id.et_pw, "newpass1");
        type(register, R.id.et_pw1, "newpass1");
        click(register, R.id.bt_commit);
        Harness.waitFor(register::isFinishing);
        assertEquals(new PasswordEncoder().encode("newpass1"), store.findOne("users", "account", OLD).get("password"));
        // After a successful reset the screen sends the user back to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initialPasswordIsSetAfterLogin() {
        // Marking the seeded user as still on an initial password makes the next login lead to
        // ResetPasswordActivity; the final assert expects the flag set back to "0".
        store.findOne("users", "account", OLD).put("initialPwd", "1");
        Activity reset = follow(login(OLD));
        assertTrue(reset instanceof ResetPasswordActivity);
        type(reset, R.id.et_pw, "secret1");
        type(reset, R.id.et_pw2, "secret2");
        click(reset, R.id.bt_commit);
        assertEquals("输入的两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_pw2, "secret1");
        click(reset, R.id.bt_commit);
        Harness.waitFor(reset::isFinishing);
        Map<String, Object> user = store.findOne("users", "account", OLD);
        assertEquals(new PasswordEncoder().encode("secret1"), user.get("password"));
        assertEquals("0", user.get("initialPwd"));
    }

    @Test
    public void changePhoneVerifiesOldPhoneThenBindsNewOne() {
        login(OLD);
        Activity change = Harness.open(ChangePhoneActivity.class);
        // No phone is typed in the first step: the code goes to the phone the account is bound to.
        getCode(change, R.id.et_code);
        click(change, R.id.bt_commit);
        // The change of header text marks the switch from checking the old phone to entering the
        // new one.
        Harness.waitFor(() -> "输入新手机".equals(Harness.text(change, R.id.text)));

        type(change, R.id.et_phone, "13900139000"); // another account's phone
        getCode(change, R.id.et_code);
        click(change, R.id.bt_commit);
        Harness.waitFor(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));

        type(change, R.id.et_phone, "13500135000");
        getCode(change, R.id.et_code);
        click(change, R.id.bt_commit);
        // Once the new phone is bound, the commit button is relabelled and then leads back to the
        // main screen with its personal panel shown.
        Harness.waitFor(() -> "返回个人中心".equals(Harness.text(change, R.id.bt_commit)));
        assertEquals("13500135000", store.findOne("users", "accountId", 1).get("account"));
        Activity main = follow(clickOn(change, R.id.bt_commit));
        assertEquals(View.VISIBLE, main.findViewById(R.id.sv_main_mine).getVisibility());
    }

    @Test
    public void accountSettingOpensLoginPasswordChange() {
        // rl_edit_pw opens AccountSettingActivity from the settings screen but the pay-password
        // screens from AccountSettingActivity.
        Activity security = follow(clickOn(Harness.open(SettingActivity.class), R.id.rl_edit_pw));
        assertTrue(security instanceof AccountSettingActivity);
        Activity next = follow(clickOn(security, R.id.rl_edit_password));
        assertTrue(next instanceof RegisterActivity);
        assertTrue(Harness.visibleText(next).contains("修改密码"));
    }

    @Test
    public void changeNameReturnsTrimmedValueAndRefusesEmpty() {
        // The field's label and current value come in as extras, and the edited value goes back
        // under preValue.
        Activity edit = Harness.open(ChangeNameActivity.class, "key", "姓名", "preValue", "张伟");
        // Input made only of spaces counts as empty.
        type(edit, R.id.et_name, "  ");
        click(edit, R.id.bt_commit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_name, " 张三 ");
        click(edit, R.id.bt_commit);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("张三", shadowOf(edit).getResultIntent().getStringExtra("preValue"));
    }

    @Test
    public void payPasswordIsSetThenChangedAfterPhoneCheck() {
        login(OLD);
        // Without a pay password this opens PayPasswordActivity; after one is set, the same row
        // opens EditPayPasswordActivity instead.
        Activity pay = follow(clickOn(Harness.open(AccountSettingActivity.class), R.id.rl_edit_pw));
        assertTrue(pay instanceof PayPasswordActivity);
        type(pay, R.id.et_pw, "123456");
        type(pay, R.id.et_pw2, "654321");
        click(pay, R.id.bt_commit);
        assertEquals("密码不一致。", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_pw2, "123456");
        click(pay, R.id.bt_commit);
        Harness.waitFor(pay::isFinishing);
        assertEquals(new PasswordEncoder().encode("123456"), store.findOne("users", "account", OLD).get("payPassword"));

        Activity edit = follow(clickOn(Harness.open(AccountSettingActivity.class), R.id.rl_edit_pw));
        assertTrue(edit instanceof EditPayPasswordActivity);
        type(edit, R.id.et_phone, "13900139000"); // not this account's phone
        getCode(edit, R.id.et_code);
        click(edit, R.id.bt_commit);
        Harness.waitFor(() -> "请输入当前账号绑定的手机号".equals(ShadowToast.getTextOfLatestToast()));

        type(edit, R.id.et_phone, OLD);
        getCode(edit, R.id.et_code);
        click(edit, R.id.bt_commit);
        // Once the phone check succeeds, its panel is hidden and the new-password fields are used.
        Harness.waitFor(() -> edit.findViewById(R.id.ll_check_phone).getVisibility() == View.GONE);
        type(edit, R.id.et_pw, "888888");
        type(edit, R.id.et_pw2, "888888");
        click(edit, R.id.bt_commit);
        Harness.waitFor(edit::isFinishing);
        assertEquals(new PasswordEncoder().encode("888888"), store.findOne("users", "account", OLD).get("payPassword"));
    }

    @Test
    public void settingsClearCacheOpenPagesAndLogOutToFirstTab() throws Exception {
        Activity main = Harness.open(MainActivity.class);
        login(OLD);
        SettingActivity setting = (SettingActivity) Harness.open(SettingActivity.class);
        // A file put in the cache dir shows that clearing the cache deletes files there and resets
        // the size text.
        File cached = new File(setting.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        click(setting, R.id.rl_clear_cache);
        assertFalse(cached.exists());
        assertEquals("0.00KB", Harness.text(setting, R.id.tv_cache));

        click(setting, R.id.rl_about);
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));

        click(setting, R.id.bt_logout);
        // Logging out waits for the confirm button of a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(LLApplication.getInstance().isLogin());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertOneMainScreen(main, next);
        // After logout the main screen is asked to show its first tab.
        assertEquals(0, next.getIntExtra("tab", -1));
    }

    @Test
    public void agreementShowsTheServersText() {
        Activity agreement = follow(clickOn(Harness.open(RegisterActivity.class, "type", 1), R.id.ll_xieyi));
        assertTrue(agreement instanceof AgreementActivity);
        // The agreement text comes from the server and reaches the WebView through loadData, so
        // the test waits until data has been loaded.
        Harness.waitFor(() -> shadowOf((android.webkit.WebView) agreement.findViewById(R.id.web_content)).getLastLoadData() != null);
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.web_content)).getLastLoadData().data.contains("用户协议"));
    }

    @Test
    public void helpAndFeedbackAreKept() {
        login(OLD);
        Activity help = Harness.open(HelpActivity.class);
        // An empty help text is refused before any request.
        click(help, R.id.bt_commit);
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        type(help, R.id.et_content, "页面打不开");
        click(help, R.id.bt_commit);
        Harness.waitFor(help::isFinishing);

        Activity feedback = follow(clickOn(Harness.open(SettingActivity.class), R.id.rl_feedback));
        assertTrue(feedback instanceof FeedbackActivity);
        type(feedback, R.id.et_name, "希望增加夜班岗位");
        click(feedback, R.id.bt_commit);
        // The feedback screen finishes after a delay, so each check moves the clock first.
        Harness.waitFor(() -> {
            Harness.idle(100);
            return feedback.isFinishing();
        });
        // Help and feedback both go into the feedback table, in the order sent; the second row
        // carries the logged-in account's id, 1.
        assertEquals("页面打不开", store.table("feedback").get(0).get("content"));
        assertEquals("希望增加夜班岗位", store.table("feedback").get(1).get("content"));
        assertEquals(1L, Store.asLong(store.table("feedback").get(1).get("accountId"), 0));
    }


    /** The main screen stays, and the one started goes to it (a single task): one main screen. */
    private static void assertOneMainScreen(Activity main, Intent started) {
        assertFalse(main.isFinishing());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The manifest's singleTask mode means starting MainActivity again reaches the existing
        // main screen instead of stacking a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, started.resolveActivityInfo(main.getPackageManager(), 0).launchMode);
    }

    /** Logs in through the login screen; returns it (its next started screen is still unread). */
    private static Activity login(String phone) {
        // Tab 0 means a completed login asks the main screen for its first tab.
        Activity login = Harness.open(LoginActivity.class, "tab", 0);
        type(login, R.id.et_phone, phone);
        getCode(login, R.id.et_pw);
        click(login, R.id.bt_commit);
        // The wait ends on whichever comes first, so callers that go on to another screen do not
        // depend on isLogin alone.
        Harness.waitFor(() -> LLApplication.getInstance().isLogin() || login.isFinishing());
        return login;
    }

    /** Asks for a code (after the count-down of an earlier one) and waits until it fills the field. */
    private static String getCode(Activity activity, int field) {
        // Moves the clock 61 s so the count-down of an earlier request in the same test is over
        // and the button sends again.
        Harness.idle(61000);
        TextView view = activity.findViewById(field);
        // Emptied first, so the wait below sees the new code and not one left from an earlier
        // request.
        view.setText("");
        click(activity, R.id.bt_getVerifCode);
        // A code is six characters; the field is filled once the server answers.
        Harness.waitFor(() -> view.length() == 6);
        return view.getText().toString();
    }

    private static Activity follow(Activity from) {
        // Returns the screen that the last click on from started, or null when none was started.
        Activity next = Harness.follow(from);
        assertNotNull(next);
        return next;
    }

    private static Activity clickOn(Activity activity, int id) { // click, then the screen
        click(activity, id);
        return activity;
    }

    private static void click(Activity activity, int id) {
        // Only shown views count, so an id that is hidden or on another guide page cannot be
        // clicked by mistake.
        View view = Harness.findShown(root(activity), id);
        assertNotNull("no visible view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        // A short idle lets work posted by the click run before the next step.
        Harness.idle(10);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) Harness.findShown(root(activity), id)).setText(text);
    }

    /** The screen's views; on the guide, the page now shown (its pages share ids). */
    private static View root(Activity activity) {
        if (activity instanceof GuideActivity) {
            ViewPager pager = activity.findViewById(R.id.viewpager);
            // The current page's fragment view, so ids shared by the pages resolve to the page the
            // user sees.
            return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        }
        // Any other screen is searched from its whole window.
        return activity.getWindow().getDecorView();
    }
}
