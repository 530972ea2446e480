/*
 * Unpacks a paged coupon response: a list of Coupon parsed with the keys "list" and "data", plus a
 * separate count, delivered with the success flag, message, id and state to a CouponListener.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.Coupon;
import com.b446055391.app.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class CouponCallback extends ApiBaseFragment {
    public CouponCallback(CouponListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        List<Coupon> list = JsonUtils.parseList(json, Coupon.class, "list", "data");
        // count is read on its own rather than taken from list.size(), so the listener gets
        // whatever number the response carries even when it differs from the list length.
        int count = JsonUtils.optInt2(json, "count", "data");
        ((CouponListener) listener).onCouponLoaded(id, state, status, message, list, count);
    }

    public static interface CouponListener extends ApiBaseFragment.ApiHost {
        public void onCouponLoaded(int id, int state, boolean status, String message, List<Coupon> list, int count);
    }
}
