// Stand-in for WebViewLib's X5WebViewClient (not served here): routes the page's yy:// bridge
// calls to the BridgeWebView's handlers and sets up the bridge after each page load.
package com.ycbjie.webviewlib;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public X5WebViewClient(BridgeWebView webView, Context context) {
        this.webView = webView;
    }

    /** True for a bridge call, which is handled here; other addresses are left to the caller. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.handleBridgeUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
