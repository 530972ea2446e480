/*
 * Handles a payment response: handleResponse logs the JSON, derives success from "code" being 0,
 * reads "message", parses a PayBean and an order string with JsonUtils, and passes both to the
 * host's onPayResult with api and resId.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.PayBean;

import org.json.JSONObject;

public class PayRequest extends ApiBaseFragment {
    public PayRequest(PayCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // optInt returns 0 for a missing "code", so that case reads as success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        PayBean payBean = JsonUtils.parseObject(json, PayBean.class, "pay_info", "data");
        // orderSn is looked up with the same "pay_info" and "data" keys used for payBean just
        // above.
        String orderSn = JsonUtils.optString2(json, new String[]{"pay_info", "data"});
        PayCallback callback = (PayCallback) host;
        callback.onPayResult(api, resId, state, msg, payBean, orderSn);
    }

    public interface PayCallback extends ApiBaseFragment.ApiHost {
        void onPayResult(int api, int resId, boolean state, String msg, PayBean payBean, String orderSn);
    }
}
