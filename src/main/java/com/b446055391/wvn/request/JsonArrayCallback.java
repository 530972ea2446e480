/*
 * Hands a response to a JsonArrayListener without mapping it to beans: it logs the body, derives a
 * success flag and message, and passes "data" only when it is a JSON array.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json返回接口
 */
public class JsonArrayCallback extends ApiBaseFragment {

    public JsonArrayCallback(JsonArrayListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = false;
        // A present, non-null "code" decides success, with 0 meaning true; otherwise a boolean
        // "status" is used, and with neither the flag stays false.
        if (json.has("code")
                && !json.isNull("code")) {
            status = json.optInt("code") == 0;
        } else {
            if (json.has("status")) {
                status = json.optBoolean("status");
            }
        }
        String message = json.optString("message");
        // data stays null unless "data" is a JSON array, so an object, string or missing "data"
        // reaches the listener as null and callers must check for it.
        JSONArray data = null;
        try {
            if (json.has("data")) {
                if (json.get("data") instanceof JSONArray) {
                    data = json.getJSONArray("data");
                }
            }
            ((JsonArrayListener) listener).onJsonArrayLoaded(id, state, status, message, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static interface JsonArrayListener extends ApiBaseFragment.ApiHost {
        public void onJsonArrayLoaded(int id, int state, boolean status,
                                      String message, JSONArray data);
    }
}
