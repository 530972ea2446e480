/*
 * Unpacks a resume response into a UserResumeBean and reports it with the success flag from
 * "code", the message, id and state to a UserResumeListener.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.UserResumeBean;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

public class UserResumeCallback extends ApiBaseFragment {
    public UserResumeCallback(UserResumeListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");

        // Only the key "data" is passed; the listener is called even when status is false, so it
        // must check status itself before trusting the bean.
        UserResumeBean result = JsonUtils.parseObject(json, UserResumeBean.class, "data");
        ((UserResumeListener) listener).onUserResumeLoaded(id, state, status, message, result);

    }

    public static interface UserResumeListener extends ApiBaseFragment.ApiHost {
        public void onUserResumeLoaded(int id, int state, boolean status, String message, UserResumeBean result);
    }
}
