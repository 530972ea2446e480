/*
 * Handles a home-list response by logging it, deriving success from "code" being 0, reading
 * "message", parsing HomeBean items and a count with JsonUtils, and passing them with api and
 * resId to the host's onHomeLoaded.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.HomeBean;

import java.util.List;

import org.json.JSONObject;

public class HomeRequest extends ApiBaseFragment {
    public HomeRequest(HomeCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // optInt yields 0 for an absent "code", so that case is success too.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        List<HomeBean> homeList = JsonUtils.parseList(json, HomeBean.class, "list", "data");
        // Unlike the paged list requests, this reads "count" rather than "pages".
        int count = JsonUtils.optInt2(json, "count", "data");
        HomeCallback callback = (HomeCallback) host;
        callback.onHomeLoaded(api, resId, state, msg, homeList,count);

    }

    public interface HomeCallback extends ApiBaseFragment.ApiHost {
        void onHomeLoaded(int api, int resId, boolean state, String msg, List<HomeBean> homeList, int count);
    }
}
