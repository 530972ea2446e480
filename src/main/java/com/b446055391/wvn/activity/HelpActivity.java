/*
 * Sends text typed by the user as feedback. commit trims the input and rejects it if empty;
 * otherwise it stores the text in content, which getRequestParams reads when StatusRequest builds
 * the request. On success every activity on ActivityStack is finished.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.ActivityStack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 帮助与反馈
 */
public class HelpActivity extends
        BaseActionbarActivity implements StatusRequest.StatusCallback {

    private String content;
    private EditText contentInput;
    private Button submitButton;
    private StatusRequest feedbackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initActionbar();
        setTitleText("帮助与反馈");
        initView();
    }


    private void initView() {
        contentInput = findView(R.id.et_content);
        submitButton = findView(R.id.bt_commit);
        setOnClickListener(submitButton);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_commit:
                commit();
                break;
        }
    }

    private void commit() {
        content = contentInput.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty.
        if (isEmpty(content)) {
            showToast("内容不能为空!");
        } else {
            submitFeedback();
        }
    }


    /**
     * 提交反馈
     */
    private void submitFeedback() {
        if (feedbackRequest == null) {
            // Created once and reused for later submits.
            feedbackRequest = new StatusRequest(this, true);
        }
        feedbackRequest.request(0, 0);
    }

    @Override
    public void onStatusResult(int pageType, int reqType, boolean success, String message) {
        showToast(message);
        if (success) {
            // Finishes every activity on the stack, not only this one.
            ActivityStack.getInstance().finishAll();
        }
    }

    @Override
    public String getRequestUrl(int pageType) {
        return ApiUrls.apiBaseUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int pageType, int reqType, Bundle b) {
        Map<String, String> params = new HashMap<String, String>();
        // content is set by commit just before the request is sent.
        params.put("content", content);
        return params;
    }

    @Override
    public JSONObject getRequestBody(int pageType, int reqType, Bundle b) {
        return null;
    }

    @Override
    public void onRequestStart(int pageType, int reqType) {
        // The dialog stays up until onRequestEnd, whether the request succeeds or fails.
        showLoadingDialog("正在加载中...");
    }

    @Override
    public void onRequestEnd(int pageType, int reqType, boolean success) {
        dismissLoadingDialog();
    }

}
