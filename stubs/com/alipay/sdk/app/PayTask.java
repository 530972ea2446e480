// Stand-in for the Alipay SDK (not served here): payment can't be made, so every pay answers
// unpaid, as the user-cancelled result "6001".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers in the SDK's result-string form, resultStatus={...};memo={...};result={...}, with
     * status 6001 (cancelled): nothing is paid.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
