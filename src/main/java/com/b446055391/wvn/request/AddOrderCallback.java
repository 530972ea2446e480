/*
 * Unpacks an add-order response: it logs the body, takes success from "code" and the "message"
 * text, has JsonUtils build an AddOrderBean from the "data" key and hands all of it, with id and
 * state, to the AddOrderListener.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.AddOrderBean;
import com.b446055391.app.utils.JsonUtils;

import org.json.JSONObject;

public class AddOrderCallback extends ApiBaseFragment {
    public AddOrderCallback(AddOrderListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }
    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        // Only "data" is passed as a key here, whereas AboutCallback passes "result" before
        // "data".
        AddOrderBean result = JsonUtils.parseObject(json, AddOrderBean.class, "data");
        ((AddOrderListener) listener).onAddOrderLoaded(id, state, status, message, result);

    }

    public static interface AddOrderListener extends ApiBaseFragment.ApiHost {
        public void onAddOrderLoaded(int id, int state, boolean status, String message, AddOrderBean result);
    }
}
