/*
 * Turns a message-list response into a host callback: handleResponse logs the JSON, reads success
 * from "code" and text from "message", parses MessageBean items and a page count through
 * JsonUtils, and passes them with api and resId to onMessageListLoaded.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.MessageBean;

import java.util.List;

import org.json.JSONObject;

public class MessageListRequest extends ApiBaseFragment {
    public MessageListRequest(MessageListCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // A missing or non-numeric "code" becomes 0 through optInt and is taken as success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        List<MessageBean> messageList = JsonUtils.parseList(json, MessageBean.class, "list", "data");
        int pages = JsonUtils.optInt2(json, "pages", "data");

        // Throws ClassCastException unless host implements MessageListCallback.
        MessageListCallback callback = (MessageListCallback) host;
        callback.onMessageListLoaded(api, resId, state, msg, messageList,pages);

    }

    public interface MessageListCallback extends ApiBaseFragment.ApiHost {
        void onMessageListLoaded(int api, int resId, boolean state, String msg, List<MessageBean> messageList, int pages);
    }
}
