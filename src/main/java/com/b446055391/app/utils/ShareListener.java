/*
 * Reports the outcome of a Tencent share: each of the three IUiListener callbacks shows a short
 * toast and writes an info log under the tag "tag".
 */
package com.b446055391.app.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener  implements IUiListener {
    /**
     * Used only to show the toasts, for as long as the listener lives.
     */
    private final Context context;

    public ShareListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object o) {
        Log.i("tag", "BaseUiListener ----- o  = " + o);
        CommonUtils.showToast(context, "分享成功");
    }

    @Override
    public void onError(UiError e) {
        CommonUtils.showToast(context, "分享失败");
        Log.i("tag", "BaseUiListener ----- e  = " + e);
    }

    @Override
    public void onCancel() {
        CommonUtils.showToast(context, "取消分享");
        Log.i("tag", "BaseUiListener ----- onCancel");

    }
}
