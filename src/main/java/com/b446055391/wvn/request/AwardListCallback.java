/*
 * Unpacks an award-list response into a list of AwardItemBean for an AwardListListener, accepting
 * either a numeric "code" or a boolean "status" as the success signal.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.AwardItemBean;
import com.b446055391.app.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class AwardListCallback extends ApiBaseFragment {
    public AwardListCallback(AwardListListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = false;
        // "code" wins when present: {"code":0,"status":false} is a success; "status" decides only
        // when "code" is absent, and with neither key the flag stays false.
        if (json.has("code")) {
            status = json.optInt("code") == 0;
        } else if (json.has("status")) {
            status = json.optBoolean("status");
        }
        String message = json.optString("message");
        List<AwardItemBean> list = JsonUtils.parseList(json, AwardItemBean.class, "data");
        ((AwardListListener) listener).onAwardListLoaded(id, state, status, message, list);

    }

    public static interface AwardListListener extends ApiBaseFragment.ApiHost {
        public void onAwardListLoaded(int id, int state, boolean status, String message, List<AwardItemBean> list);
    }
}
