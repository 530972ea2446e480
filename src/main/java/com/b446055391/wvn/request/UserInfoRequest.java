/*
 * Parses a user-info response into a UserInfoBean and hands it to the host: handleResponse logs
 * the JSON, sets success from "code" being 0, reads "message", and calls onUserInfoLoaded with api
 * and resId.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.UserInfoBean;

import org.json.JSONObject;

public class UserInfoRequest extends ApiBaseFragment {
    public UserInfoRequest(UserInfoCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // A missing "code" reads as 0 through optInt and so counts as success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        // The keys "user" and "data" are passed to JsonUtils for this object.
        UserInfoBean user = JsonUtils.parseObject(json, UserInfoBean.class, "user", "data");
        UserInfoCallback callback = (UserInfoCallback) host;
        callback.onUserInfoLoaded(api, resId, state, msg, user);
    }

    public interface UserInfoCallback extends ApiBaseFragment.ApiHost {
        void onUserInfoLoaded(int api, int resId, boolean state, String msg, UserInfoBean user);
    }
}
