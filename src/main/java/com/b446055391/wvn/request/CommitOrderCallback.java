/*
 * Unpacks a commit-order response: logs it, reads success from "code" and the message, has
 * JsonUtils build a CommitOrderbean from "data" and forwards all of it with id and state to the
 * CommitOrderListener.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.CommitOrderbean;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

public class CommitOrderCallback extends ApiBaseFragment {
    public CommitOrderCallback(CommitOrderListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        // status and result are derived independently, so a listener cannot take a true status as
        // proof that result is usable.
        CommitOrderbean result = JsonUtils.parseObject(json, CommitOrderbean.class, "data");
        ((CommitOrderListener) listener).onCommitOrderLoaded(id, state, status, message, result);

    }

    public static interface CommitOrderListener extends ApiBaseFragment.ApiHost {
        public void onCommitOrderLoaded(int id, int state, boolean status, String message, CommitOrderbean result);
    }
}
