/*
 * Unpacks a response carrying two lists at once, areas and categories, and delivers both to an
 * AreaCategoryListener in a single call, along with the success flag from "code", the message, id
 * and state.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.AreaBean;
import com.b446055391.wvn.bean.CategoryBean;
import com.b446055391.app.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class AreaCategoryCallback extends ApiBaseFragment {
    public AreaCategoryCallback(AreaCategoryListener listener, boolean triggerStateChanged) {
        super(listener, triggerStateChanged);
    }

    @Override
    protected void onResult(JSONObject json, int id, int state, Bundle bundle) {
        log(json.toString());
        boolean status = json.optInt("code") == 0;
        String message = json.optString("message");
        // Both lists use the same "data" key and differ only in the first key, "area" or
        // "category"; each is parsed by its own call, so one list's result does not depend on the
        // other's.
        List<AreaBean> area = JsonUtils.parseList(json, AreaBean.class, "area", "data");
        List<CategoryBean> category = JsonUtils.parseList(json, CategoryBean.class, "category", "data");
        ((AreaCategoryListener) listener).onAreaCategoryLoaded(id, state, status, message, area, category);

    }

    public static interface AreaCategoryListener extends ApiBaseFragment.ApiHost {
        public void onAreaCategoryLoaded(int id, int state, boolean status, String message, List<AreaBean> area, List<CategoryBean> category);
    }
}
