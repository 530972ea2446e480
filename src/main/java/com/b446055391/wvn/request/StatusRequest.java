/*
 * Reports only success and message for a response: handleResponse logs the JSON, prefers a
 * "status" field, falls back to "code", and calls the host's onStatusResult.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;

import org.json.JSONObject;

public class StatusRequest extends ApiBaseFragment {
    public StatusRequest(StatusCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        boolean state;
        // Precedence matters: {"status":true,"code":1} gives true because "code" is never checked
        // when "status" is present.
        if (json.has("status")) {
            state = json.optBoolean("status");
        } else if (json.has("code")) {
            state = json.optInt("code") == 0;
        } else {
            // With neither key present the result is false.
            state = false;
        }
        String msg = json.optString("message");
        StatusCallback callback = (StatusCallback) host;
        callback.onStatusResult(api, resId, state, msg);
    }

    public interface StatusCallback extends ApiBaseFragment.ApiHost {
        void onStatusResult(int api, int resId, boolean state, String msg);
    }
}
