/*
 * Extracts an SMS code string from a response and reports it to an SmsCodeListener together with
 * the success flag from "code", the message, id and state.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

public class SmsCodeCallback extends ApiBaseFragment {
    public SmsCodeCallback(SmsCodeListener listener,
                           boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        // The value read with the keys "sms_num_code" and "data" is held in a local named phoneKey
        // but reaches the listener as its smsCode argument.
        String phoneKey = JsonUtils.optString2(json, "sms_num_code", "data");

        ((SmsCodeListener) listener).onSmsCodeLoaded(id, state, status, message, phoneKey);

    }

    public static interface SmsCodeListener extends ApiBaseFragment.ApiHost {
        public void onSmsCodeLoaded(int id, int state, boolean status,
                                     String message, String smsCode);
    }
}
