// Stand-in for WebViewLib's bridge reply (not served here): hands a handler's answer back to the
// page's JavaScript callback.
package com.ycbjie.webviewlib;

public interface CallBackFunction {
    void onCallBack(String data);
}
