/*
 * Listener for a Tencent share UI. It shows a toast for success, failure or cancel and logs each
 * result under the log tag "tag".
 */
package com.b446055391.wvn.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {
    /**
     * Context used only to show the result toasts.
     */
    private final Context context;

    public BaseUiListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object o) {
        Log.i("tag", "BaseUiListener ----- o  = " + o);
        CommonUtils.toast(context, "分享成功");
    }

    @Override
    public void onError(UiError e) {
        CommonUtils.toast(context, "分享失败");
        Log.i("tag", "BaseUiListener ----- e  = " + e);
    }

    @Override
    public void onCancel() {
        CommonUtils.toast(context, "取消分享");
        Log.i("tag", "BaseUiListener ----- onCancel" );
    }
}
