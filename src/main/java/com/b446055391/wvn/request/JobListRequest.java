/*
 * Converts a job-list response into a callback: handleResponse logs the JSON, takes "code" 0 as
 * success, reads "message", parses JobItemBean items and a page count with JsonUtils, and calls
 * the host's onJobListLoaded with api and resId.
 */
package com.b446055391.wvn.request;

import android.os.Bundle;

import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.base.ApiBaseFragment;
import com.b446055391.wvn.bean.JobItemBean;

import java.util.List;

import org.json.JSONObject;

public class JobListRequest extends ApiBaseFragment {
    public JobListRequest(JobListCallback fragment, boolean isSuccessNoHint) {
        super(fragment, isSuccessNoHint);
    }

    @Override
    protected void handleResponse(JSONObject json, int api, int resId, Bundle argument) {
        log(json.toString());
        // optInt gives 0 when "code" is absent or not a number, which this treats as success.
        boolean state = json.optInt("code") == 0;
        String msg = json.optString("message");
        List<JobItemBean> jobList = JsonUtils.parseList(json, JobItemBean.class, "list", "data");
        int pages = JsonUtils.optInt2(json, "pages", "data");
        // Throws ClassCastException unless host implements JobListCallback.
        JobListCallback callback = (JobListCallback) host;
        callback.onJobListLoaded(api, resId, state, msg, jobList,pages);

    }

    public interface JobListCallback extends ApiBaseFragment.ApiHost {
        void onJobListLoaded(int api, int resId, boolean state, String msg, List<JobItemBean> jobList, int pages);
    }
}
