/*
 * Parses a friend-work list response and forwards it to the host: handleResponse logs the JSON,
 * treats "code" 0 as success, takes "message", builds FriendWorkBean items and a page count with
 * JsonUtils, then calls onFriendWorkListLoaded with the request's api and resId.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.FriendWorkBean;

import java.util.List;

import org.json.JSONObject;

public class FriendWorkListRequest extends ApiBaseFragment {
    public FriendWorkListRequest(FriendWorkListCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // A missing or non-numeric "code" reads as 0 through optInt and therefore counts as
        // success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        List<FriendWorkBean> friendWorkList = JsonUtils.parseList(json, FriendWorkBean.class, "list", "data");
        int pages = JsonUtils.optInt2(json, "pages", "data");
        // The cast fails with ClassCastException if host does not implement
        // FriendWorkListCallback.
        FriendWorkListCallback callback = (FriendWorkListCallback) host;
        callback.onFriendWorkListLoaded(api, resId, state, msg, friendWorkList,pages);
    }

    public interface FriendWorkListCallback extends ApiBaseFragment.ApiHost {
        void onFriendWorkListLoaded(int api, int resId, boolean state, String msg, List<FriendWorkBean> friendWorkList, int pages);
    }
}
