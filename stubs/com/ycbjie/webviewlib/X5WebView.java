// Stand-in for WebViewLib's X5WebView (not served here): the bridge web view as the layouts name
// it.
package com.ycbjie.webviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class X5WebView extends BridgeWebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
