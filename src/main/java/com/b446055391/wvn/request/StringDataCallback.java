/*
 * Reports a response whose payload is read as a string to a StringDataListener, with success taken
 * from "status" or else "code", plus the message, id and state.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 服务器返回字符串
 */
public class StringDataCallback extends ApiBaseFragment {
    public StringDataCallback(StringDataListener listener,
                              boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = false;
        // Precedence matches PayCallback: {"status":true,"code":5} is a success, and a body with
        // neither key is a failure.
        if (json.has("status")) {
            status = json.optBoolean("status");
        } else if (json.has("code")) {
            status = json.optInt("code") == 0;
        }
        String message = json.optString("message");
        String data = "";
        try {
            // A missing "data", or any exception while reading it, leaves the result as "" and the
            // listener is still called.
            if (json.has("data")) {
                data = JsonUtils.optString2(json, "data");
            }
        }catch (Exception e){
            e.printStackTrace();
            data="";
        }
        ((StringDataListener) listener).onDataLoaded(id, state, status, message, data);
    }


    public static interface StringDataListener extends ApiBaseFragment.ApiHost {
        public void onDataLoaded(int id, int state, boolean status,
                                     String message, String result);
    }
}
