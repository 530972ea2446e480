package com.b446055391.wvn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.b446055391.wvn.activity.BaseX5JSWebActivity;
import com.b446055391.wvn.activity.LinkActivity;
import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.SettingActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.activity.WebviewActivity;
import com.b446055391.wvn.third.ShareUtil;
import com.bellerio.wvn.config.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

/** Web pages, their favourite and share, the page's calls into the app, and sharing a link. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Before
    public void setUp() {
        Harness.startServer();
    }

    // ---- helpers ----

    private static <T extends Activity> T open(Class<T> type, String url, String... title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url);
        if (title.length > 0) {
            intent.putExtra("title", title[0]);
        }
        return type.cast(Harness.launch(intent));
    }

    /**
     * Shadow of the android WebView wrapped by the page's webView, used to reach its client and
     * recorded loads.
     */
    private static ShadowWebView web(BaseX5JSWebActivity page) {
        return shadowOf((WebView) page.webView.getView());
    }

    /** The browser reports the page loaded. */
    private static void loaded(BaseX5JSWebActivity page) {
        // Uses the page's current url, so the page acts on the address it loaded; most tests call
        // this before checking what the page shows.
        web(page).getWebViewClient().onPageFinished((WebView) page.webView.getView(), page.webView.getUrl());
    }

    /** The page's script calls a bridge handler; returns the answer handed back to the page. */
    private static String call(BaseX5JSWebActivity page, String handler, String data) {
        // The data goes through Uri.encode so JSON with quotes and braces survives as one query
        // value. callbackId cb_1 names the slot the answer goes to.
        web(page).getWebViewClient().shouldOverrideUrlLoading((WebView) page.webView.getView(),
                "yy://call/" + handler + "?data=" + Uri.encode(data) + "&callbackId=cb_1");
        // Returns null when no script was evaluated, which is how a page without the bridge shows
        // up.
        return web(page).getLastEvaluatedJavascript();
    }

    private static String title(Activity a) {
        return Harness.text(a, R.id.actionbar_title);
    }

    private static List<Map<String, Object>> collects() {
        return Harness.server().getStore().table("collects");
    }

    private static Dialog shareSheet(Activity page) {
        // Opens the share sheet from the toolbar and returns it, after requiring that it is
        // showing.
        page.findViewById(R.id.iv_actionbar_right_2).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    // ---- jobs ----

    @Test
    public void webPagesOpenWithTheirTitleAndAddress() {
        LoginActivity login = (LoginActivity) Harness.open(LoginActivity.class);
        login.findViewById(R.id.tv_agreenment).performClick();
        Activity agreement = Harness.follow(login);
        assertTrue(agreement instanceof WebviewActivity);
        assertEquals("用户协议与隐私政策", title(agreement));
        // The agreement page loads its fixed address into the WebView.
        assertEquals("https://down.example/static-pages/agreement.html",
                shadowOf((WebView) ((WebviewActivity) agreement).webView.getView()).getLastLoadedUrl());

        ShareWebDetailActivity job = open(ShareWebDetailActivity.class, ApiUrls.webJobUrl + "1");
        assertEquals("岗位详情", title(job));
        loaded(job);
        // After the load, the centre button of a job page opens the service chat as a
        // LinkActivity.
        job.findViewById(R.id.ll_center).performClick();
        Activity service = Harness.follow(job);
        assertTrue(service instanceof LinkActivity);
        assertEquals("在线客服", title(service));
    }

    @Test
    public void jobPageFavouriteIsAddedThenToggledOnTheServer() throws Exception {
        Harness.login("13800138000");
        ShareWebDetailActivity job = open(ShareWebDetailActivity.class, ApiUrls.webJobUrl + "1");
        loaded(job);
        View favourite = job.findViewById(R.id.iv_actionbar_right_1);
        assertEquals(View.VISIBLE, favourite.getVisibility());
        // A job page shows both the favourite icon and the call buttons.
        assertEquals(View.VISIBLE, job.findViewById(R.id.ll_call_btns).getVisibility());

        favourite.performClick();
        Harness.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(favourite.isSelected());
        Map<String, Object> row = collects().get(0);
        // relationId comes from the url's job id 1, and is read as text because the store may hold
        // it as a number. Type 1 and status 1 mark an active favourite.
        assertEquals("1", String.valueOf(row.get("relationId")));
        assertEquals(1, ((Number) row.get("type")).intValue());
        assertEquals(1, ((Number) row.get("status")).intValue());

        // the status query after adding gives the record id that the toggle sends
        Harness.waitFor(() -> (int) Harness.field(job, "collectId") > 0);
        // The toggle needs collectId, which is set only after the status query that follows
        // adding.
        favourite.performClick();
        Harness.waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(favourite.isSelected());
        // Cancelling changes the same row to status 2 rather than removing it.
        assertEquals(2, ((Number) collects().get(0).get("status")).intValue());

        // a new visit reads the state back from the server
        ShareWebDetailActivity again = open(ShareWebDetailActivity.class, ApiUrls.webJobUrl + "1");
        loaded(again);
        Harness.waitFor(() -> (int) Harness.field(again, "status") == 2);
        assertFalse(again.findViewById(R.id.iv_actionbar_right_1).isSelected());
        again.findViewById(R.id.iv_actionbar_right_1).performClick();
        Harness.waitFor(() -> again.findViewById(R.id.iv_actionbar_right_1).isSelected());
        // Adding again reuses that row and sets it back to status 1; no second row appears.
        assertEquals(1, collects().size());
        assertEquals(1, ((Number) collects().get(0).get("status")).intValue());
    }

    @Test
    public void pageCallsIntoTheApp() {
        ShareWebDetailActivity page = open(ShareWebDetailActivity.class, ApiUrls.webBaseUrl + "#/news?id=3");
        loaded(page);
        // A news page starts with the call buttons hidden.
        assertEquals(View.GONE, page.findViewById(R.id.ll_call_btns).getVisibility());
        // The answer holds the string "false" in quotes, because no one is logged in here.
        assertTrue(call(page, "isLogin", "").contains("\"false\""));
        call(page, "showMess", "报名成功");
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        call(page, "appDo", "{\"key\":\"showService\",\"show\":\"true\"}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_call_btns).getVisibility());

        call(page, "appDo", "{\"key\":\"login\"}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login intent is marked with from "web".
        assertEquals("web", next.getStringExtra("from"));

        call(page, "appDo", "{\"key\":\"agent\"}");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The agent key opens MainActivity at tab 2.
        assertEquals(2, next.getIntExtra("tab", -1));

        call(page, "appDo", "{\"key\":\"activity\",\"activity\":\"" + LinkActivity.class.getName() + "\"}");
        // The activity key starts the class named in its data.
        assertEquals(LinkActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // a key the app doesn't know opens nothing
        call(page, "appDo", "{\"key\":\"unknown\"}");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheBridgeAndOtherSitesOpenInTheBrowser() {
        Harness.login("13800138000");
        ShareWebDetailActivity page = open(ShareWebDetailActivity.class, ApiUrls.webBaseUrl + "#/news?id=3");
        loaded(page);
        // A foreign link is handed to the system as an ACTION_VIEW intent, while the WebView stays
        // on the page it loaded.
        web(page).getWebViewClient().shouldOverrideUrlLoading((WebView) page.webView.getView(), "https://other.example/a");
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/a", outside.getDataString());
        assertEquals(ApiUrls.webBaseUrl + "#/news?id=3", web(page).getLastLoadedUrl());

        Activity login = Harness.open(LoginActivity.class);
        login.findViewById(R.id.tv_agreenment).performClick();
        WebviewActivity agreement = (WebviewActivity) Harness.follow(login);
        shadowOf((WebView) agreement.webView.getView()).getWebViewClient().shouldOverrideUrlLoading((WebView) agreement.webView.getView(), "https://other.example/b");
        // The agreement page sends foreign links outside in the same way.
        assertEquals("https://other.example/b", shadowOf(agreement).getNextStartedActivity().getDataString());

        Activity settings = Harness.open(SettingActivity.class);
        settings.findViewById(R.id.rl_about).performClick();
        LinkActivity about = (LinkActivity) Harness.follow(settings);
        // The about page, a LinkActivity, exposes no appJSObject interface and evaluates no answer
        // for a bridge call.
        assertNull(web(about).getJavascriptInterface("appJSObject"));
        assertNull(call(about, "getUserToken", ""));
    }

    @Test
    public void sharingALinkTellsTheUserWhatHappened() {
        ShareWebDetailActivity page = open(ShareWebDetailActivity.class, ApiUrls.webJobUrl + "2");
        loaded(page);
        // The page asks the app to share a link, which opens the share sheet.
        call(page, "shareApp", "{\"url\":\"http://127.0.0.1/share/a\",\"title\":\"专场\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.rl_share1).performClick();
        // Choosing a target closes the sheet before the result is shown.
        assertFalse(sheet.isShowing());
        assertEquals("尚未安装微信客户端，请使用其它方式分享", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_share3).performClick();
        // showedToast checks every toast shown, so both the failure and the missing-QQ message are
        // required.
        assertTrue(ShadowToast.showedToast("分享失败"));
        assertEquals("尚未安装QQ客户端，请使用其它方式分享", ShadowToast.getTextOfLatestToast());

        shareSheet(page).findViewById(R.id.rl_share5).performClick();
        assertEquals("分享链接复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the page url with the suffix shareFrom=android&u=0 appended.
        assertEquals(ApiUrls.webJobUrl + "2&shareFrom=android&u=0", clip.getText().toString());

        // the older share sheet (shop pages) answers the same way for Qzone
        new ShareUtil(page, "http://127.0.0.1/shop", "c", "t");
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_share4).performClick();
        assertEquals("尚未安装QQ客户端，请使用其它方式分享", ShadowToast.getTextOfLatestToast());
    }

    // ---- rules ----

    @Test
    public void favouriteNeedsLoginAndAnswersOnlyPagesOfAJobOrCompany() {
        ShareWebDetailActivity job = open(ShareWebDetailActivity.class, ApiUrls.webJobUrl + "1");
        loaded(job);
        job.findViewById(R.id.iv_actionbar_right_1).performClick();
        // A guest tapping favourite is sent to login, and no collect row is written.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(job).getNextStartedActivity().getComponent().getClassName());
        assertTrue(collects().isEmpty());

        ShareWebDetailActivity company = open(ShareWebDetailActivity.class, ApiUrls.webCompanyUrl + "2");
        loaded(company);
        assertEquals(View.VISIBLE, company.findViewById(R.id.iv_actionbar_right_1).getVisibility());
        // A company page has the favourite icon but no call buttons.
        assertEquals(View.GONE, company.findViewById(R.id.ll_call_btns).getVisibility());

        ShareWebDetailActivity other = open(ShareWebDetailActivity.class, ApiUrls.webBaseUrl + "#/news?id=3");
        loaded(other);
        // Pages that are neither job nor company hide the favourite icon.
        assertEquals(View.GONE, other.findViewById(R.id.iv_actionbar_right_1).getVisibility());
    }

    @Test
    public void companyAndActivityPagesShareWhatTheServerHolds() throws Exception {
        ShareWebDetailActivity company = open(ShareWebDetailActivity.class, ApiUrls.webCompanyUrl + "2");
        loaded(company);
        // The share title is built only after the company detail has loaded.
        Harness.waitFor(() -> Harness.field(company, "companyDetail") != null);
        shareSheet(company).findViewById(R.id.bt_cancle).performClick();
        // The title is the company name followed by fixed text.
        assertEquals("东莞市永盛五金制品有限公司正在招工，速去围观！", Harness.field(company, "shareTitle"));

        // an activity with a subtitle shares it; without one, its text cut to 55 characters
        ShareWebDetailActivity one = open(ShareWebDetailActivity.class, ApiUrls.webBaseUrl + "#/specialRecruit?aId=1");
        loaded(one);
        Harness.waitFor(() -> "华达电子夏季专场招聘".equals(Harness.field(one, "shareTitle")));
        assertEquals("入职满月返现500元", Harness.field(one, "shareContent"));
        // Activity pages offer no favourite.
        assertEquals(View.GONE, one.findViewById(R.id.iv_actionbar_right_1).getVisibility());

        ShareWebDetailActivity two = open(ShareWebDetailActivity.class, ApiUrls.webBaseUrl + "#/specialRecruit?aId=2");
        loaded(two);
        Harness.waitFor(() -> "永盛五金校园招聘".equals(Harness.field(two, "shareTitle")));
        // The sheet is opened before the content is read; the content is 55 characters long and
        // starts with the activity's text.
        shareSheet(two);
        String content = (String) Harness.field(two, "shareContent");
        assertEquals(55, content.length());
        assertTrue(content.startsWith("永盛五金面向应届毕业生"));
    }
}
