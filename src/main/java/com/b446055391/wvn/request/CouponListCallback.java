/*
 * Same shape as CouponCallback but parses CouponBean elements and reports to a CouponListListener:
 * success from "code", the message, a list read with the keys "list" and "data", and a count from
 * "count" and "data".
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.CouponBean;
import com.b446055391.app.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class CouponListCallback extends ApiBaseFragment {
    public CouponListCallback(CouponListListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        List<CouponBean> list = JsonUtils.parseList(json, CouponBean.class, "list", "data");
        // count comes from its own key, not from list.size(), so the two may differ, for example a
        // page of 10 items with a count of 57.
        int count = JsonUtils.optInt2(json, "count", "data");
        ((CouponListListener) listener).onCouponListLoaded(id, state, status, message, list, count);
    }

    public static interface CouponListListener extends ApiBaseFragment.ApiHost {
        public void onCouponListLoaded(int id, int state, boolean status, String message, List<CouponBean> list, int count);
    }
}
