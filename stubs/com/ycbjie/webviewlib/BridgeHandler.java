// Stand-in for WebViewLib's bridge handler (not served here): answers one named call from the
// page's JavaScript.
package com.ycbjie.webviewlib;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
