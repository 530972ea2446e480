/*
 * Unpacks an unread-message response into a list of UnredBean, read with the keys "list" and
 * "data", plus a count, and delivers them with the success flag from "code", the message, id and
 * state to an UnreadMessageListener.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.UnredBean;
import com.b446055391.app.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class UnreadMessageCallback extends ApiBaseFragment {
    public UnreadMessageCallback(UnreadMessageListener listener, boolean triggerStateChanged ) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        List<UnredBean> list = JsonUtils.parseList(json, UnredBean.class, "list", "data");
        // The count is read from its own key rather than counted from the list, so the two may
        // differ.
        int count = JsonUtils.optInt2(json, "count", "data");
        ((UnreadMessageListener) listener).onUnreadLoaded(id, state, status, message, list, count);
    }

    public static interface UnreadMessageListener extends ApiBaseFragment.ApiHost {
        public void onUnreadLoaded(int id, int state, boolean status, String message, List<UnredBean> list, int count);
    }
}
