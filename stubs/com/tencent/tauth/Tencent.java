// Stand-in for the QQ SDK (not served here): QQ can't be had, so every share answers through the
// listener's onError that the QQ app is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    /** Error code given when the QQ app is missing. */
    public static final int ERROR_APP_NOT_INSTALLED = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNotInstalled(listener);
    }

    private static void answerNotInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_APP_NOT_INSTALLED, "QQ is not installed", "QQ app not installed"));
        }
    }
}
