/*
 * Parses a job-detail response into one JobDetailBean and reports it to the host: handleResponse
 * logs the JSON, sets success from "code" being 0, reads "message", and calls onJobDetailLoaded
 * with the request's api and resId.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.JobDetailBean;

import org.json.JSONObject;

public class JobDetailRequest extends ApiBaseFragment {
    public JobDetailRequest(JobDetailCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // A response without "code" also counts as success, since optInt returns 0 for it.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        // A single object is parsed here, with only the "data" key passed to JsonUtils.
        JobDetailBean jobDetailBean = JsonUtils.parseObject(json, JobDetailBean.class, "data");
        JobDetailCallback callback = (JobDetailCallback) host;
        callback.onJobDetailLoaded(api, resId, state, msg, jobDetailBean);

    }

    public interface JobDetailCallback extends ApiBaseFragment.ApiHost {
        void onJobDetailLoaded(int api, int resId, boolean state, String msg, JobDetailBean jobDetailBean);
    }
}
