/*
 * Parses a single message response into a MessageBean and passes it to the host: handleResponse
 * logs the JSON, derives success from "code" being 0, reads "message", and calls
 * onMessageDetailLoaded with api and resId.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.MessageBean;

import org.json.JSONObject;

public class MessageDetailRequest extends ApiBaseFragment {
    public MessageDetailRequest(MessageDetailCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // optInt returns 0 for a missing "code", so that is reported as success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        // The result object is parsed with only the "data" key.
        MessageBean message = JsonUtils.parseObject(json, MessageBean.class, "data");
        MessageDetailCallback callback = (MessageDetailCallback) host;
        callback.onMessageDetailLoaded(api, resId, state, msg, message);

    }

    public interface MessageDetailCallback extends ApiBaseFragment.ApiHost {
        void onMessageDetailLoaded(int api, int resId, boolean state, String msg, MessageBean message);
    }
}
