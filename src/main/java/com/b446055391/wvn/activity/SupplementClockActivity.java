/*
 * Collects a make-up clock-in reason in a multi-line text box and submits it through a
 * StatusRequest. commit trims the text and, when it is not empty, stores it in name and starts the
 * request. getRequestBody then reads name, so name must be set before the request builds its body.
 * On success the activity returns the submitted text to its caller under the "preValue" extra with
 * RESULT_OK, one second after showing the toast. On failure it only shows a message.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.CommitKVBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.StatusRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplementClockActivity extends BaseActionbarActivity implements StatusRequest.StatusCallback {
    private EditText nameEdit;
    private Button commitButton;
    private StatusRequest commitRequest;
    private String title = "补卡申请";
    /**
     * Prefilled into the text box, with the cursor placed after it.
     */
    private String initialValue = "";
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement_clock);
        initActionbar();
        setTitleText(title);
        initView();
    }

    private void initView() {
        nameEdit = findView(R.id.et_name);
        commitButton = findView(R.id.bt_commit);
        setText(nameEdit, initialValue);
        nameEdit.setSelection(initialValue.length());
        nameEdit.setLines(6);
        setOnClickListener(commitButton);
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
        name = nameEdit.getText().toString().trim();
        // Whitespace-only input counts as empty after trim and only brings up the prompt toast.
        if (isEmpty(name)) {
            showToast("请输入补卡理由");
        } else {
            requestCommit();
        }
    }


    private void requestCommit() {
        if (commitRequest == null) {
            // Created on the first submission and reused for later ones.
            commitRequest = new StatusRequest(this, true);
        }
        commitRequest.request(0, 0);
    }


    @Override
    public void onStatusResult(int tag, int page, boolean success, String msg) {
        if (success) {
            // An empty server message on success is replaced by a default success text.
            if (TextUtils.isEmpty(msg)) {
                msg = "修改成功";
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reuses the launching intent as the result, so its original extras come back
                    // along with "preValue".
                    Intent i = getIntent();
                    i.putExtra("preValue", name);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }, 1000);
        } else {
            // On failure the server message is kept when present, otherwise a default retry
            // message is shown; the activity stays open.
            msg = TextUtils.isEmpty(msg) ? "修改失败，请稍后再试" : msg;
        }
        showToast(msg);

    }

    @Override
    public String getRequestUrl(int tag) {
        return ApiUrls.apiBaseUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int tag, int page, Bundle extras) {
        new HashMap<String, String>();
        return null;
    }

    @Override
    public JSONObject getRequestBody(int tag, int page, Bundle extras) {
        // Builds {"data":[{"field":"nick_name","value":name}],"flag":"profile","extra":{}}; if
        // building throws, the body returned is null.
        JSONObject param = new JSONObject();
        com.alibaba.fastjson.JSONObject jsonHelper = new com.alibaba.fastjson.JSONObject();
        try {
            CommitKVBean c = new CommitKVBean();
            c.setField("nick_name");
            c.setValue(name);
            Map<String, Object> map = new HashMap<>();
            map.put("field", "nick_name");
            map.put("value", name);
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(map);
            param.put("data", new JSONArray(list));
            param.put("flag", "profile");
            param.put("extra", new JSONObject());
            jsonHelper.put("flag", "profile");
            logMessage(param.toString());
        } catch (Exception e) {
            e.printStackTrace();
            param = null;
        }

        return param;
    }

    @Override
    public void onRequestStart(int tag, int page) {
        // The loading dialog spans the request: it opens here, and onRequestEnd dismisses it
        // whether or not the request succeeded.
        showLoadingDialog("正在提交...");
    }

    @Override
    public void onRequestEnd(int tag, int page, boolean success) {
        dismissLoadingDialog();
    }

}
