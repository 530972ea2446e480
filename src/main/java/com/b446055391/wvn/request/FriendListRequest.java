/*
 * Turns a friend-list response into one call on the host: handleResponse logs the raw JSON, reads
 * "code" and "message", parses FriendBean items and a page count through JsonUtils, and hands all
 * of it with the request's api and resId to onFriendListLoaded.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.FriendBean;

import java.util.List;

import org.json.JSONObject;

public class FriendListRequest extends ApiBaseFragment {
    public FriendListRequest(FriendListCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }


    public interface FriendListCallback extends ApiBaseFragment.ApiHost {
        void onFriendListLoaded(int api, int resId, boolean state, String msg, List<FriendBean> friendList, int pages);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // optInt returns 0 when "code" is missing or not numeric, so such a response is also
        // reported as success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        List<FriendBean> friendList = JsonUtils.parseList(json, FriendBean.class, "list", "data");
        int pages = JsonUtils.optInt2(json, "pages", "data");
        // Throws ClassCastException unless host implements FriendListCallback.
        FriendListCallback callback = (FriendListCallback) host;
        callback.onFriendListLoaded(api, resId, state, msg, friendList,pages);

    }
}
