/*
 * Shows a company web page and adds collect and share actions to the action bar. Once the page is
 * set up, onInitFinished reads the id and, when it is positive, requests the company info and the
 * current collect status. Each of the four request codes (10 to 13) has its own lazily created
 * JsonObjectCallback, and getRequestUrl, getRequestParams and onJsonObjectLoaded each branch on
 * the code. The shared status and favoriteId fields link the actions: the status check fills both,
 * the collect button chooses add or update from status, and the update sends favoriteId with the
 * target status. Sharing uses the company name as the title once the info has loaded.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.bean.CompanyDetailBean;
import com.b446055391.wvn.bean.JobItemBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JobListRequest;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.share.ShareDialog;
import com.b446055391.app.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 企业信息
 */
public class CompanyWebDetailActivity extends BaseX5WebActivity implements JsonObjectCallback.JsonObjectListener, JobListRequest.JobListCallback {

    private View collectView;

    private CompanyDetailBean companyDetail;
    private String title = "公司介绍";
    private int id;
    /**
     * Stays 0 until a status reply arrives; 1 selects the collect icon, and the click handler adds
     * a new collect record only while the value is 0.
     */
    private int status = 0;

    private JsonObjectCallback infoRequest;
    private JsonObjectCallback collectRequest;
    private JsonObjectCallback statusRequest;
    private JsonObjectCallback cancelRequest;

    /**
     * Request codes that pick the URL, the parameters and the result branch: 10 info, 11 add, 12
     * status check, 13 update.
     */
    private final int infoType = 10;
    private final int collectType = 11;
    private final int statusType = 12;
    private final int cancelType = 13;
    /**
     * The record id from the status check; the update request sends it as "id".
     */
    private int favoriteId;
    private ImageView shareIcon;
    /**
     * Default share text and title; onActionClick replaces the title with the company's name once
     * the info has loaded.
     */
    private String shareContent = "加入工友之家，找工无忧，送工有奖，工友之家让天下蓝领生活得更美好！";
    private String shareTitle = "工友之家";
    private View rightContainer;

    @Override
    protected void onInitFinished() {
        super.onInitFinished();

        if (getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");

        setTitleText(title);

        rightContainer = findView(R.id.ll_actionbar_right);
        collectView = findView(R.id.iv_actionbar_right_1);
        collectView.setVisibility(View.VISIBLE);
        shareIcon = findView(R.id.iv_actionbar_right_2);

        rightContainer.setVisibility(View.VISIBLE);

        // Falls back to the field's current value, 0, when the intent has no "id" extra.
        id = getIntent().getIntExtra("id", id);

        // Without a positive id no request is sent, so both the detail and the collect state stay
        // at their defaults.
        if (id > 0) {
            loadNothing(1, 1);
            loadInfo(infoType, 1);
            loadStatus(statusType, 1);
        }
        setOnClickListener(shareIcon);
        setOnClickListener(collectView);
    }

    @Override
    public void onActionClick() {
        super.onActionClick();
        if (companyDetail != null) {
            // For a company named X the share title becomes "X正在招工，速去围观！".
            shareTitle = companyDetail.getEntName() + "正在招工，速去围观！";
        }
        new ShareDialog(this, url, shareContent, shareTitle);
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onDialogCancel(int requestCode) {
        super.onDialogCancel(requestCode);
        if (requestCode == 2)
            finish();
    }

    private void loadInfo(int requestCode, int loadType) {
        if (infoRequest == null)
            infoRequest = new JsonObjectCallback(this, true);
        infoRequest.request(requestCode, loadType, true);
    }

    private void cancelCollect() {
        if (cancelRequest == null)
            cancelRequest = new JsonObjectCallback(this, true);
        // Uses code 13; its parameters come from status and favoriteId at the moment the request
        // is built.
        cancelRequest.request(cancelType, 0, true);
    }

    private void loadStatus(int statusType, int loadType) {
        if (statusRequest == null)
            statusRequest = new JsonObjectCallback(this, false);
        // Called with statusType as its code; the parameter name hides the field of the same name.
        statusRequest.request(statusType, loadType);
    }

    private void loadNothing(int requestCode, int loadType) {
    }

    private void collect() {
        if (collectRequest == null)
            collectRequest = new JsonObjectCallback(this, true);
        collectRequest.request(collectType, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                finish();
                break;
            case R.id.iv_actionbar_right_1:
                // Nothing happens unless checkLogin passes.
                if (checkLogin()) {
                    // Status 0 adds a new record; both 1 and 2 go through the update request,
                    // which switches between them.
                    if (status == 0)
                        collect();
                    else
                        cancelCollect();
                }
                break;
            case R.id.iv_actionbar_right_2:
            case R.id.tv_share:
                onActionClick();
                break;
            case R.id.tv_commit:
                openResume(companyDetail.getId());
                break;
            case R.id.img_load_tip:
                showLoading();
                break;
            default:
                break;
        }
    }

    private void openResume(int id) {
        startActivity2(ResumeActivity.class, "id", id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        companyDetail = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onJobListLoaded(int requestCode, int loadType, boolean success, String msg, List<JobItemBean> list1, int totals) {
        // Only a failure is handled here, with a toast and the empty view.
        if (!success) {
            showToast(msg);
            showEmpty();
        }
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int loadType, boolean success, String message, JSONObject json) {
        // Catches the JSONException thrown when getInt finds "status" or "id" missing or not
        // numeric.
        try {
            if (requestCode == collectType) {
                if (success) {
                    // After an add succeeds, the status is fetched again so that favoriteId holds
                    // the new record's id, which a later cancel needs.
                    status = 1;
                    collectView.setSelected(true);
                    loadStatus(statusType, 1);
                    showToast("收藏成功");
                } else {
                    showToast(message);
                }
            } else if (requestCode == statusType) {
                if (success) {
                    // A reply without "status" leaves the status, the icon and favoriteId
                    // unchanged.
                    if (json.has("status")) {
                        status = json.getInt("status");
                        collectView.setSelected(status == 1);
                        favoriteId = json.getInt("id");
                    }
                } else {
                    collectView.setSelected(false);
                    logMessage(message);
                }
            } else if (requestCode == cancelType) {
                if (success) {
                    // Flips between 1 and 2; from 1 it becomes 2, clears the icon and shows
                    // "取消收藏", and from 2 it goes back to 1 with "收藏成功".
                    status = status == 1 ? 2 : 1;
                    collectView.setSelected(status == 1);
                    showToast(status == 1 ? "收藏成功" : "取消收藏");
                } else {
                    showToast(message);
                }
            } else {
                if (success) {
                    // Any other code, here the info request, is parsed into the company detail
                    // used for sharing and for the resume button.
                    companyDetail = JsonUtils.parseObject(json, CompanyDetailBean.class);
                } else {
                    logMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getRequestUrl(int requestCode) {
        // Codes map to URLs in this order, and any other code, such as 1, falls through to
        // ssoEntRecruitPageUrl.
        if (requestCode == infoType)
            return ApiUrls.labourEnterpriseInfoUrl;
        if (requestCode == cancelType)
            return ApiUrls.collectUpdateUrl;
        if (requestCode == statusType)
            return ApiUrls.collectCheckUrl;
        if (requestCode == collectType)
            return ApiUrls.collectAddUrl;
        return ApiUrls.ssoEntRecruitPageUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle bundle) {
        Map<String, String> params = new HashMap<>();
        if (requestCode == 1) {
            params.put("pageIndex", pageIndex + "");
            params.put("pageSize", "20");
            params.put("entId", id + "");
        } else if (requestCode == infoType) {
            params.put("entId", id + "");
        } else if (requestCode == cancelType) {
            // Sends the target state, 2 when collected and 1 otherwise, which matches the flip
            // done when the reply succeeds.
            params.put("status", status == 1 ? "2" : "1");
            params.put("id", favoriteId + "");
        } else if (requestCode == collectType) {
            // Add and status check both send the company id as relationId with type "2".
            params.put("relationId", id + "");
            params.put("type", "2");
        } else if (requestCode == statusType) {
            params.put("relationId", id + "");
            params.put("type", "2");
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
        // Only add and update show the blocking dialog, but onRequestEnd dismisses a dialog after
        // every request.
        if (requestCode == cancelType || requestCode == collectType) {
            showLoadingDialog("正在提交...");
        }
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean success) {
        dismissLoadingDialog();
    }

}
