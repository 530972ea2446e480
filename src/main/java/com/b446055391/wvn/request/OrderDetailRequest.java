/*
 * Parses an order-detail response into an OrderDetailBean and reports it: handleResponse logs the
 * JSON, sets success from "code" being 0, reads "message", and calls the host's
 * onOrderDetailLoaded with the request's api and resId.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.OrderDetailBean;

import org.json.JSONObject;

public class OrderDetailRequest extends ApiBaseFragment {
    public OrderDetailRequest(OrderDetailCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // optInt yields 0 when "code" is absent, so such a response counts as success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        // The keys "info" and "data" are passed to JsonUtils for this object.
        OrderDetailBean orderDetail = JsonUtils.parseObject(json, OrderDetailBean.class, "info", "data");
        OrderDetailCallback callback = (OrderDetailCallback) host;
        callback.onOrderDetailLoaded(api, resId, state, msg, orderDetail);

    }

    public interface OrderDetailCallback extends ApiBaseFragment.ApiHost {
        void onOrderDetailLoaded(int api, int resId, boolean state, String msg, OrderDetailBean orderDetail);
    }
}
