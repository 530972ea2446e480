/*
 * Hosts the intent's page in a plain X5 WebView, without the bridge-handler library. It loads the
 * page, keeps title and url in step with it, reloads on EventBus events, and reuses
 * BaseX5JSWebActivity's static isAppPage, openOutside and askLocation helpers. onCreate registers
 * with EventBus, sets up the action bar, runs init and then parseIntent, which needs the view that
 * init finds. Pages reach native code only through the "appJSObject" interface, since
 * registerJsHandlers registers nothing on the view. The client always passes navigation to super
 * before routing tel:, app-host and outside links.
 */
package com.b446055391.wvn.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.WebAppBridge;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseX5WebActivity extends BaseActionbarActivity {

    /**
     * A plain X5 WebView assigned in init, so registerHandler and the bridge client are not used
     * here.
     */
    public WebView webView;
    public ProgressBar mProgressBar;
    public String title;
    /**
     * Set from the intent and updated in onReceivedTitle when the view's URL changes; update
     * reloads only while it is non-empty.
     */
    public String url;

    /**
     * Created in onCreate, but no code shown here reads it.
     */
    private Gson gson;
    public UserInfoBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5webview);
        EventBus.getDefault().register(this);
        initActionbar();
        // Must run before parseIntent, because loadUrl dereferences webView.
        init();
        gson = new Gson();
        parseIntent();
        onInitFinished();
        logMessage("user==" + JSON.toJSONString(user));
    }

    protected void onInitFinished() {
    }

    /**
     * Absent or empty extras leave the fields as they were; setTitleText runs either way.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            url = intent.getStringExtra("url");
            loadUrl(url);
        }
        setTitleText(title);
    }

    /**
     * Same rule as BaseX5JSWebActivity.loadUrl: empty URLs are skipped, and a non-app host loses
     * "appJSObject" before loading.
     */
    public void loadUrl(String url) {
        logMessage("url==" + url);
        if (!isEmpty(url)) {
            // another site's page gets no bridge
            if (!BaseX5JSWebActivity.isAppPage(url)) {
                webView.removeJavascriptInterface("appJSObject");
            }
            webView.loadUrl(url);
        }
    }

    /**
     * The four refresh strings reload only with a known url; "loginOk" reloads 500 ms later
     * regardless; other strings are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String mseg) {
        logMessage(mseg);
        if ("resumeFinish".equals(mseg) || "resumeFinish1".equals(mseg) || "resumeFinishID".equals(mseg) || "freshMeInfoForWeb".equals(mseg)) {
            if (webView != null && !isEmpty(url)) {
                webView.reload();
            }
        } else if ("loginOk".equals(mseg)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            }, 500);
        }
    }

    @SuppressLint({"InlinedApi", "SetJavaScriptEnabled", "JavascriptInterface"})
    public void init() {
        logMessage("webview===========init");
        this.user = LLApplication.getUser_2();

        webView = findView(R.id.webView);
        mProgressBar = findView(R.id.pb);
        mProgressBar.setMax(100);

        // The client routes navigation and page events back to this activity's hooks and title.
        webView.setWebViewClient(new WebViewClientImpl(webView));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDatabaseEnabled(true);


        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        settings.setDomStorageEnabled(true);

        String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        // 开启 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(true);
        String llDefalutUserAgent = webView.getSettings().getUserAgentString();
        // Pages see the stock user agent with "; @lltx" appended.
        webView.getSettings().setUserAgentString(llDefalutUserAgent + "; @lltx");

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A non-empty title also moves url to the view's current URL, so later reloads
                // target the page now shown.
                if (!TextUtils.isEmpty(title)) {
                    setTitleText(title);
                    BaseX5WebActivity.this.title = title;
                    if (!TextUtils.equals(BaseX5WebActivity.this.url, webView.getUrl())) {
                        BaseX5WebActivity.this.url = webView.getUrl();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Values 0 to 99 show the bar, and 100 hides it.
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            //处理javaScript的alert弹出框
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                try {
                    logMessage("url=" + url + "   message==" + message + " result==" + JSON.toJSONString(result));
                    if (!isDestroyed()) {
                        result.confirm();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                // Uses the shared dialog, whose answer is not kept.
                BaseX5JSWebActivity.askLocation(BaseX5WebActivity.this, origin, callback);
            }
        });
        webView.addJavascriptInterface(new WebAppBridge(activity), "appJSObject");
        registerJsHandlers();

        logMessage("webview===========init_end");
    }

    private void registerJsHandlers() {
        // Builds a bridge object but registers no handlers with the view.
        new WebAppBridge(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops the page history first; only with no history does the key reach the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBackClick() {
        // onBackNavigated fires 100 ms after goBack is requested.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onBackNavigated();
                }
            }, 100);
        } else {
            super.onBackClick();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy, and the EventBus subscription ends last.
        if (this.webView != null) {
            this.webView.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void onBackNavigated() {
    }

    protected void onPageLoaded(String url) {
    }

    /**
     * Extends the plain X5 WebViewClient; the constructor's view argument is not stored.
     */
    private class WebViewClientImpl extends WebViewClient {

        public WebViewClientImpl(WebView webView) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logMessage("------------shouldOverrideUrlLoading-----url ==" + url);
            super.shouldOverrideUrlLoading(view, url);

            if (url != null && !url.startsWith("yy://")) {
                if (url != null && url.startsWith("tel:")) {
                    String num = url.substring(url.lastIndexOf(":") + 1);
                    CommonUtils.callPhone(BaseX5WebActivity.this, num);
                } else if (BaseX5JSWebActivity.isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    BaseX5JSWebActivity.openOutside(BaseX5WebActivity.this, url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            logMessage("------------onPageStarted-----url ==" + url);
            // Only the value passed to super changes; the load in progress keeps its URL.
            url = CommonUtils.appendLocation(url);
            logMessage("------------onPageStarted-----url ==" + url);
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            logMessage("------------onPageFinished-----url ==" + url);

            super.onPageFinished(webView, url);

            onPageLoaded(url);

            String title = webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            logMessage("------------onReceivedError-----url ==" + url);
            // After the superclass's handling, a toast reports that the page failed to load.
            super.onReceivedError(webView, errorCode, description, failingUrl);
            showToast("页面加载失败...");
        }
    }
}
