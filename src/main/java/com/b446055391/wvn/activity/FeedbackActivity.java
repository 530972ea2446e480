/*
 * Shows a six-line text editor prefilled from the launching intent, checks that the trimmed input
 * is not empty, and submits it as a profile field update. The submission goes through a
 * StatusRequest, which calls back into this activity for the URL and JSON body and reports start,
 * end and result. The key extra chooses which field name goes into the body and also appears in
 * the empty-input prompt. On success the activity waits one second, then returns the key and the
 * new value to its caller with RESULT_OK and finishes; on failure it only shows a toast and stays
 * open.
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

public class FeedbackActivity extends BaseActionbarActivity implements StatusRequest.StatusCallback {

    /**
     * These defaults are used when the launching intent omits an extra or passes an empty one.
     * name holds the trimmed text captured by commit, and is read later by the body builder and by
     * the result callback.
     */
    private String preValue = "", title = "反馈建议", key = "反馈建议", field = "nick_name", name;//用于编辑框显示的defaultValue、Title
    private Button commitButton;

    private EditText editText;
    private StatusRequest submitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);
        initActionbar();

        // Each extra replaces its default only when it is non-empty, so an empty string keeps the
        // default rather than blanking the title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("preValue"))) {
            preValue = getIntent().getStringExtra("preValue");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
            key = getIntent().getStringExtra("key");
        }

        setTitleText(title);
        initView();

    }

    private void initView() {
        editText = findView(R.id.et_name);
        commitButton = findView(R.id.bt_commit);
        setText2(editText, preValue);
        // Places the cursor after the prefilled text; preValue cannot be null here because it
        // starts as "" and only non-empty extras replace it.
        editText.setSelection(preValue.length());
        editText.setLines(6);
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
        // Stored in a field because getRequestBody and onStatusResult run later, from the request
        // callbacks, and read the value from here.
        name = editText.getText().toString().trim();

        // Whitespace-only input counts as empty after the trim, and the prompt includes the
        // current key.
        if (isEmpty(name)) {
            showToast("请输入" + key);
        } else {
            submitProfile();
        }
    }

    private void submitProfile() {
        // The request object is created once, on the first submit, and reused for every later
        // attempt.
        if (submitter == null) {
            submitter = new StatusRequest(this, true);
        }
        submitter.request(0, 0);
    }


    @Override
    public void onStatusResult(int requestCode, int requestType, boolean success, String msg) {
        if (success) {
            if (TextUtils.isEmpty(msg)) {
                msg = "修改成功";
            }
            // The toast below appears at once, and finish runs one second later; the Handler binds
            // to the looper of the thread that delivers this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reuses the launching intent, so its original extras go back to the caller
                    // with key and preValue overwritten by the submitted value.
                    Intent intent = getIntent();
                    intent.putExtra("key", key);
                    intent.putExtra("preValue", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, 1000);
        } else {
            if (TextUtils.isEmpty(msg)) {
                msg = "修改失败，请稍后再试";
            }
        }

        showToast(msg);
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.apiBaseUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int requestType, Bundle params) {

        Map<String, String> map = new HashMap<String, String>();
        if ("昵称".equals(key)) {
            map.put("nickname", name);
        } else if ("姓名".equals(key)) {

        }
        return null;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int requestType, Bundle params) {
        JSONObject requestBody = new JSONObject();
        com.alibaba.fastjson.JSONObject kv = new com.alibaba.fastjson.JSONObject();
        try {

            // field stays at its current value unless the key matches one of the two labels, and
            // because it is a member, a later call keeps the last value chosen.
            if ("昵称".equals(key)) {
                field = "nick_name";
            } else if ("名字".equals(key)) {
                field = "real_name";
            }

            CommitKVBean kvBean = new CommitKVBean();

            kvBean.setField("nick_name");
            kvBean.setValue(name);


            // For a nickname edit with value "Tom" the body holds data
            // [{"field":"nick_name","value":"Tom"}], flag "profile" and an empty extra object;
            // JSONArray turns each map into a JSONObject.
            Map<String, String> map = new HashMap<>();
            map.put("field", field);
            map.put("value", name);

            List<Map<String, String>> list = new ArrayList<>();
            list.add(map);

            requestBody.put("data", new JSONArray(list));

            requestBody.put("flag", "profile");

            requestBody.put("extra", new JSONObject());

            kv.put("flag", "profile");

            logMessage(requestBody.toString());

        } catch (Exception E) {
            E.printStackTrace();
            requestBody = null;
        }
        return requestBody;
    }

    @Override
    public void onRequestStart(int requestCode, int requestType) {
        // Shown at request start and paired with the dismiss in onRequestEnd.
        showLoadingDialog("正在提交...");
    }

    @Override
    public void onRequestEnd(int requestCode, int requestType, boolean success) {
        dismissLoadingDialog();
    }

}
