/*
 * Hosts an X5 web view in an action-bar activity, loads the page named by the intent's "url"
 * extra, and exposes native calls to the page through the "appJSObject" interface and named bridge
 * handlers. onCreate fixes the order: EventBus registration, action bar, init (view lookup,
 * settings, clients, bridge), then parseIntent, which needs the configured view to load anything,
 * then the onInitFinished hook. The title and url fields are shared by the chrome client, the web
 * view client and the EventBus subscriber, which reloads the page on certain app events.
 * Navigation keeps app-host pages in the view, passes tel: links to CommonUtils.callPhone and
 * opens other hosts with ACTION_VIEW. onInitFinished, onPageLoaded and onBackNavigated are empty
 * hooks for subclasses.
 */
package com.b446055391.wvn.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.WebAppBridge;
import com.bellerio.wvn.config.ApiUrls;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.BridgeHandler;
import com.ycbjie.webviewlib.BridgeWebView;
import com.ycbjie.webviewlib.CallBackFunction;
import com.ycbjie.webviewlib.X5WebView;
import com.ycbjie.webviewlib.X5WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseX5JSWebActivity extends BaseActionbarActivity {

    /**
     * Assigned from the layout in init; the other methods dereference it and rely on onCreate
     * having called init first.
     */
    public X5WebView webView;
    public ProgressBar mProgressBar;
    /**
     * Action-bar title: it starts from the intent extra and is replaced by each non-empty title
     * the page reports.
     */
    public String title;
    /**
     * Last known page URL: it is set from the intent, then overwritten in onReceivedTitle when the
     * view's URL differs, so event-driven reloads and getCurrentUrl follow in-page navigation.
     */
    public String url;

    /**
     * Serializes user info for the getUserInfo handler. It is created after init, which works
     * because handlers run only later, when a page calls them.
     */
    private Gson gson;
    /**
     * User snapshot read in init; update only reloads the page and does not read it again.
     */
    public UserInfoBean user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5jswebview);
        // Registered before any load so that events posted during startup reach update; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        initActionbar();
        // Must precede parseIntent, because loadUrl uses webView, which init assigns.
        init();
        gson = new Gson();
        parseIntent();
        onInitFinished();
        logMessage("user==" + JSON.toJSONString(user));
    }

    /**
     * Runs once, after the intent's URL, if any, has been handed to the view.
     */
    protected void onInitFinished() {
    }

    /**
     * Uses the view's live URL when the view exists and reports a non-empty one; otherwise, for
     * example before the first load, it returns the url field.
     */
    public String getCurrentUrl() {
        if (webView != null && !isEmpty(webView.getUrl())) {
            return webView.getUrl();
        }
        return url;
    }

    /**
     * An absent or empty extra leaves its field unchanged. With no "url" nothing is loaded, but
     * setTitleText still runs, possibly with a null title.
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
     * Null or empty URLs are ignored. The interface is dropped only when the host matches neither
     * ApiUrls base URL; an app-host URL keeps whatever interface the view has.
     */
    public void loadUrl(String url) {
        logMessage("url==" + url);
        if (!isEmpty(url)) {
            // another site's page gets no bridge
            if (!isAppPage(url)) {
                webView.removeJavascriptInterface("appJSObject");
            }
            webView.loadUrl(url);
        }
    }

    /**
     * Receives String events on the main thread. The four refresh events reload only when url is
     * non-empty, "loginOk" reloads after 500 ms even without a url, and any other string is only
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String mseg) {
        logMessage(mseg);
        if ("resumeFinish".equals(mseg) || "resumeFinish1".equals(mseg) || "resumeFinishID".equals(mseg) || "freshMeInfoForWeb".equals(mseg)) {
            if (webView != null && !isEmpty(url)) {
                webView.reload();
            }
        } else if ("loginOk".equals(mseg)) {
            // The Handler is created on the main thread, so the delayed reload runs there too.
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
        // onProgressChanged reports 0 to 100, so this maximum maps a value straight onto the bar.
        mProgressBar.setMax(100);

        webView.setWebViewClient(new JsWebViewClient(webView));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDatabaseEnabled(true);


        // Private app directory passed as the geolocation database path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        // Pages are always fetched from the network rather than from the cache.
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
                // Empty titles are skipped, so a page without one keeps the previous action-bar
                // text.
                if (!TextUtils.isEmpty(title)) {
                    setTitleText(title);
                    BaseX5JSWebActivity.this.title = title;
                    if (!TextUtils.equals(BaseX5JSWebActivity.this.url, webView.getUrl())) {
                        BaseX5JSWebActivity.this.url = webView.getUrl();
                    }
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String captureType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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
                askLocation(BaseX5JSWebActivity.this, origin, callback);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed http content is allowed on https pages in compatibility mode; the
            // android.webkit constant is passed to the X5 settings.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Added once here; loadUrl may remove it before a load.
        webView.addJavascriptInterface(new WebAppBridge(activity), "appJSObject");
        registerJsHandlers();

        logMessage("webview===========init_end");
    }

    /**
     * Every handler logs the page's data string and answers through function.onCallBack with a
     * string, and all of them share one WebAppBridge. Query handlers return the bridge's value,
     * and action handlers call the bridge and then answer "ok".
     */
    private void registerJsHandlers() {
        final WebAppBridge bridge = new WebAppBridge(activity);
        webView.registerHandler("isLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = isLogin, data from web = " + data);
                // Concatenating with "" turns whatever isLogin returns into its string form.
                function.onCallBack("" + bridge.isLogin());
            }
        });
        webView.registerHandler("getLatLng", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = getLatLng, data from web = " + data);
                function.onCallBack(bridge.getLatLng());
            }
        });
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = getUserInfo, data from web = " + data);
                UserInfoBean userInfo = bridge.getUserInfo();
                // The user info goes back as Gson JSON text.
                function.onCallBack(gson.toJson(userInfo));
            }
        });
        webView.registerHandler("getUserToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = getUserToken, data from web = " + data);
                function.onCallBack(bridge.getUserToken());
            }
        });
        webView.registerHandler("gotoHome", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = gotoHome, data from web = " + data);
                bridge.gotoHome();
                function.onCallBack("ok");
            }
        });
        webView.registerHandler("gotoWebView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = gotoWebView, data from web = " + data);
                // The page's data is not used; gotoMap receives four empty strings.
                bridge.gotoMap("", "", "", "");
                function.onCallBack("ok");
            }
        });
        webView.registerHandler("shareApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = shareApp, data from web = " + data);
                // The data string passes through unchanged; the cast needs activity to be a
                // BaseActivity.
                bridge.shareContent((BaseActivity) activity, data);
                function.onCallBack("ok");
            }
        });
        webView.registerHandler("showMess", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = showMess, data from web = " + data);
                bridge.showMess(data);
                function.onCallBack("ok");
            }
        });
        webView.registerHandler("appDo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler = appDo, data from web = " + data);
                bridge.appDo(data);
                function.onCallBack("ok");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history pops a page through onBackClick; without history the key gets the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBackClick() {
        // onBackNavigated runs 100 ms after goBack is requested, not when the earlier page
        // finishes loading.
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
        if (this.webView != null) {
            // The view is destroyed before the activity's own teardown, and the EventBus
            // subscription ends after that.
            this.webView.destroy();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void onBackNavigated() {
    }

    /**
     * Called from onPageFinished with the finished URL, after super and before the title refresh.
     */
    protected void onPageLoaded(String url) {
    }

    /**
     * Extends the bridge library's client, which gets this view and the activity at construction.
     */
    private class JsWebViewClient extends X5WebViewClient {

        public JsWebViewClient(BridgeWebView webView) {
            super(webView, activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            logMessage("------------shouldOverrideUrlLoading-----url ==" + url);
            // the bridge answers the app's own pages only
            if (isAppPage(view.getUrl())) {
                super.shouldOverrideUrlLoading(view, url);
            }

            if (url != null && !url.startsWith("yy://")) {
                if (url != null && url.startsWith("tel:")) {
                    // The number is the text after the last colon: "tel:123456" gives "123456".
                    String num = url.substring(url.lastIndexOf(":") + 1);
                    CommonUtils.callPhone(BaseX5JSWebActivity.this, num);
                } else if (isAppPage(url)) {
                    // Loaded through the view itself, not the activity's loadUrl, so no interface
                    // check runs; the host is already an app host here.
                    view.loadUrl(url);
                } else {
                    openOutside(BaseX5JSWebActivity.this, url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            logMessage("------------onPageStarted-----url ==" + url);
            // Reassigning the parameter does not change the load in progress; only super receives
            // the appended value.
            url = CommonUtils.appendLocation(url);
            logMessage("------------onPageStarted-----url ==" + url);
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            logMessage("------------onPageFinished-----url ==" + url);

            // Super runs first, then the subclass hook, then a non-empty page title replaces the
            // action-bar text.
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
            // After the library's handling, a toast reports that the page failed to load.
            super.onReceivedError(webView, errorCode, description, failingUrl);
            showToast("页面加载失败...");
        }
    }

    /** True for a page of the app's own web site or server, the pages that get the app's bridge. */
    static boolean isAppPage(String url) {
        // Only the host is compared, so the scheme, port and path don't matter. A null URL, or one
        // with no host such as a relative path, gives false.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals(Uri.parse(ApiUrls.webBaseUrl).getHost())
                || host.equals(Uri.parse(ApiUrls.apiBaseUrl).getHost()));
    }

    /** Another site's link opens in the browser, not in the view that holds the bridge. */
    static void openOutside(Context context, String url) {
        try {
            // If no app can handle the URL, the exception is printed and nothing opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Asks the user before a page gets the location; the answer is not remembered. */
    static void askLocation(Context context, final String origin, final GeolocationPermissionsCallback callback) {
        // The choice goes to callback.invoke with retain false. setCancelable(false) keeps back
        // presses and outside taps from closing the dialog, so the page waits for a button.
        new AlertDialog.Builder(context)
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
