/*
 * Unpacks a payment response into a PayBean for a PayListener: it logs the body, derives success
 * and the message, and has JsonUtils build the bean from "data".
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.PayBean;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

public class PayCallback extends ApiBaseFragment {
    public PayCallback(PayListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = false;
        // A boolean "status" takes precedence and "code" == 0 decides only without it, so
        // {"status":false,"code":0} reports failure.
        if (json.has("status")) {
            status = json.optBoolean("status");
        } else if (json.has("code")) {
            status = json.optInt("code") == 0;
        }
        String message = json.optString("message");
        PayBean result = JsonUtils.parseObject(json, PayBean.class, "data");
        ((PayListener) listener).onPayLoaded(id, state, status, message, result);

    }


    public static interface PayListener extends ApiBaseFragment.ApiHost {
        public void onPayLoaded(int id, int state, boolean status, String message, PayBean result);
    }
}
