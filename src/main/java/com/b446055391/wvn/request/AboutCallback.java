/*
 * Unpacks an about-request response for an AboutListener: after logging the body it derives a
 * success flag and message, has JsonUtils build an AboutBean with the keys "result" and "data",
 * and forwards everything with the caller's id and state.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.AboutBean;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

public class AboutCallback extends ApiBaseFragment {
    public AboutCallback(AboutListener listener,boolean triggerStateChanged) {
        super(listener,triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        // optInt returns 0 for a missing or non-numeric "code", so such a body counts as success;
        // {"code":1} yields false.
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");

        AboutBean result = JsonUtils.parseObject(json, AboutBean.class, "result", "data");
        ((AboutListener) listener).onAboutLoaded(id, state, status, message, result);

    }

    public static interface AboutListener extends ApiBaseFragment.ApiHost {
        public void onAboutLoaded(int id, int state, boolean status, String message, AboutBean result);
    }
}
