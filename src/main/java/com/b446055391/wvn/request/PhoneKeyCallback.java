/*
 * Extracts a phone_key string from a response and passes it, with the success flag from "code",
 * the message, id and state, to a PhoneKeyListener.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

public class PhoneKeyCallback extends ApiBaseFragment {
    public PhoneKeyCallback(PhoneKeyListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        // The keys "phone_key" then "data" go to JsonUtils.optString2, and the value is forwarded
        // without any check that it is non-empty.
        String phoneKey = JsonUtils.optString2(json, "phone_key", "data");

        ((PhoneKeyListener) listener).onPhoneKeyLoaded(id, state, status, message, phoneKey);

    }

    public static interface PhoneKeyListener extends ApiBaseFragment.ApiHost {
        public void onPhoneKeyLoaded(int id, int state, boolean status, String message, String phoneKey);
    }
}
