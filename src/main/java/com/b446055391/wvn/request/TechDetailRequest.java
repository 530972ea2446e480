/*
 * Parses a tech-detail response into two beans and reports them together: handleResponse logs the
 * JSON, sets success from "code" being 0, reads "message", builds a TechDetailBean and an
 * InfoUrlBean, then calls the host's onTechDetailLoaded with api and resId.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.InfoUrlBean;
import com.b446055391.wvn.bean.TechDetailBean;

import org.json.JSONObject;

public class TechDetailRequest extends ApiBaseFragment {
    public TechDetailRequest(TechDetailCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // optInt gives 0 for an absent "code", so that is reported as success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        // Both beans come from the same response: this one with the keys "info" and "data", the
        // next with only "data".
        TechDetailBean techDetail = JsonUtils.parseObject(json, TechDetailBean.class , "info" , "data");
        InfoUrlBean infoUrl = JsonUtils.parseObject(json, InfoUrlBean.class, "data");
        TechDetailCallback callback = (TechDetailCallback) host;
        callback.onTechDetailLoaded(api, resId, state, msg, techDetail, infoUrl);

    }

    public interface TechDetailCallback extends ApiBaseFragment.ApiHost {
        void onTechDetailLoaded(int api, int resId, boolean state, String msg, TechDetailBean techDetail, InfoUrlBean infoUrl);
    }
}
