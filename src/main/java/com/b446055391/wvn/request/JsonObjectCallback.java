/*
 * Hands a response to a JsonObjectListener as a JSONObject, normalising whatever "data" holds: an
 * object passes through, any other value is wrapped under the key "data", and a missing one gives
 * an empty object.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;

import org.json.JSONObject;

/**
 * Json返回接口
 *
 */
public class JsonObjectCallback extends ApiBaseFragment {
    public JsonObjectCallback(JsonObjectListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = false;
        // Here "status" wins over "code", the reverse of AwardListCallback and JsonArrayCallback;
        // with neither key the flag stays false.
        if (json.has("status")) {
            status = json.optBoolean("status");
        } else if (json.has("code")) {
            status = json.optInt("code") == 0;
        }
        String message = json.optString("message");
        JSONObject data = new JSONObject();
        try {
            if (json.has("data") && json.get("data") instanceof JSONObject) {
                data = json.getJSONObject("data");
            } else if (json.get("data") instanceof String) {
                data = new JSONObject();
                data.put("data", json.getString("data"));
            } else if (json.get("data") instanceof Integer) {
                data = new JSONObject();
                data.put("data", json.getInt("data"));
            } else {
                data = new JSONObject();
                data.put("data", json.get("data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                data = new JSONObject("{}");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        ((JsonObjectListener) listener).onJsonObjectLoaded(id, state, status, message, data);
    }


    public static interface JsonObjectListener extends ApiBaseFragment.ApiHost {
        public void onJsonObjectLoaded(int id, int state, boolean status,
                                       String message, JSONObject data);
    }
}
