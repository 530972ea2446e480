// Stand-in for WebViewLib's BridgeWebView (not served here): an X5 WebView with a JavaScript
// bridge. After each page load it defines window.WebViewJavascriptBridge.callHandler(name, data,
// callback) in the page (run as a script, which leaves the page's address as it is); a call
// navigates a hidden frame to yy://call/<name>?data=..&callbackId=.., which X5WebViewClient hands
// to the handler registered under that name, and the handler's answer goes back to the page's
// callback.
package com.ycbjie.webviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='cb_'+(++seq);if(callback){callbacks[id]=callback;}"
            + "if(data!=null&&typeof data!=='string'){data=JSON.stringify(data);}"
            + "var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='yy://call/'+encodeURIComponent(name)+'?data='+encodeURIComponent(data==null?'':data)+'&callbackId='+id;"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);},"
            + "_handleResponse:function(id,data){var c=callbacks[id];delete callbacks[id];if(c){c(data);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /** Runs the handler a yy:// address names; true when the address was a bridge call. */
    boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        final String callbackId = uri.getQueryParameter("callbackId");
        BridgeHandler handler = handlers.get(name);
        if (handler != null) {
            handler.handler(uri.getQueryParameter("data"), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId != null) {
                        evaluateJavascript("WebViewJavascriptBridge._handleResponse("
                                + JSONObject.quote(callbackId) + "," + JSONObject.quote(data == null ? "" : data) + ");", null);
                    }
                }
            });
        }
        return true;
    }
}
