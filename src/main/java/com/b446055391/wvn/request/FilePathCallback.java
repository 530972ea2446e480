/*
 * Turns an upload response into a plain file-path string for a FilePathListener, after logging it
 * and reading success from "code" and the message. The string is chosen by what "data" holds, with
 * an empty string as the fallback. Unlike the other callbacks it extends UploadBase, yet its
 * listener still extends ApiBaseFragment.ApiHost.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.base.UploadBase;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 服务器返回字符串
 */

public class FilePathCallback extends UploadBase {
    public FilePathCallback(FilePathListener listener,
                            boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        String filePath = "";
        try {
            if (json.has("data")) {
                // An object whose "filePath" is a string yields that value via optString2; any
                // other object yields its whole JSON text, e.g. {"url":"a.png"} becomes
                // "{\"url\":\"a.png\"}".
                if (json.get("data") instanceof JSONObject) {
                    JSONObject data = json.getJSONObject("data");
                    if (data.has("filePath") && data.get("filePath") instanceof String) {

                        filePath = JsonUtils.optString2(json, "filePath", "data");
                    } else {
                        filePath = data.toString();
                    }
                } else if (json.get("data") instanceof String) {
                    // A string "data" is read directly; arrays, numbers, JSON null or a missing
                    // "data" leave filePath as "".
                    filePath = JsonUtils.optString2(json, "data");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while inspecting "data" resets the path to "" so the listener is still
            // called.
            filePath="";
        }
        ((FilePathListener) listener).onFilePathLoaded(id, state, status, message, filePath);
    }


    public static interface FilePathListener extends ApiBaseFragment.ApiHost {
        public void onFilePathLoaded(int id, int state, boolean status,
                                     String message, String filePath);
    }
}
