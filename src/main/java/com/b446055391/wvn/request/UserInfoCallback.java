/*
 * Unpacks a user-info response into a UserInfoBean for a UserInfoListener, after logging the body
 * and deriving the success flag from "code" and the message.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

public class UserInfoCallback extends ApiBaseFragment {
    public UserInfoCallback(UserInfoListener listener,boolean triggerStateChanged) {
        super(listener,triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");

        // The keys "userInfo" and "data" are passed, the same two-key pattern as AboutCallback's
        // "result" and "data", unlike the single-key callbacks.
        UserInfoBean result = JsonUtils.parseObject(json, UserInfoBean.class, "userInfo", "data");
        ((UserInfoListener) listener).onUserInfoLoaded(id, state, status, message, result);

    }

    public static interface UserInfoListener extends ApiBaseFragment.ApiHost {
        public void onUserInfoLoaded(int id, int state, boolean status, String message, UserInfoBean result);
    }
}
