/*
 * Shows a screen for editing one profile value, labelled by the intent's "key" extra, with a
 * four-column keyword grid that keeps a single selected index. On commit the trimmed input must be
 * non-empty before a StatusRequest is sent; that request calls back into this activity for its
 * URL, parameters and JSON body, and for start, end and result events. The body maps the key label
 * to a server field name and wraps the value as a one-element field/value array. A successful
 * result calls ActivityStack.finishAll(), and every result shows its message as a toast.
 */
package com.b446055391.wvn.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.b446055391.wvn.R;
import com.b446055391.wvn.adapter.KeywordsAdapter;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.listener.SelectListener;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.ActivityStack;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更改个人资料：姓名，昵称
 */
public class ChangeTagActivity extends BaseActionbarActivity implements StatusRequest.StatusCallback {

    private EditText inputView;
    private Button commitButton;
    /**
     * Stays empty unless the "preValue" extra is non-empty; it is shown in the input when the view
     * is set up.
     */
    private String preValue = "";
    private String name;
    private String title = "示例人才网";
    /**
     * The key label is used in the empty-input toast and in choosing which server field name is
     * sent.
     */
    private String key = "学历/学位";
    /**
     * getRequestBody overwrites this only for the two profile labels it checks; any other key
     * sends the current value, which starts as "edu_id".
     */
    private String field = "edu_id";

    private List<Integer> selectedIndexes = new ArrayList<>();

    private StatusRequest submitTask;

    private GridLayoutManager layoutManager;

    private KeywordsAdapter keywordsAdapter;

    private List<String> keywords = new ArrayList<>();

    /**
     * The number of grid columns; the span lookup returns it for rows that must fill the whole
     * width.
     */
    private final int spanCount = 4;
    private final int defaultIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initActionbar();

        // A missing or empty extra keeps the default, so callers may pass only the extras they
        // need.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("preValue"))) {
            preValue = getIntent().getStringExtra("preValue");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("key"))) {
            key = getIntent().getStringExtra("key");
        }
        
        // Set only after the extras are read, so an extra "title" replaces the default heading.
        setTitleText(title);

        initView();
    }


    private void initView() {

        commitButton = findView(R.id.bt_commit);

        setText2(inputView, preValue);

        setOnClickListener(commitButton);

        // The grid is looked up inside a separately inflated layout, not the activity's content
        // view.
        recyclerView = findView(R.id.recyclerview, inflateView(R.layout.subscribe_area_select));

        // This must run after recyclerView is assigned, because it adds an item decoration to it
        // and creates the layoutManager used just below.
        initGridLayout();

        keywordsAdapter = new KeywordsAdapter(activity, keywords);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setIAdapter(keywordsAdapter);
        // Tapping a keyword only moves the adapter's selected index; it sends no request.
        keywordsAdapter.setOnKeywordSelectListener(new SelectListener() {
            @Override
            public void onSelect(int index) {
                keywordsAdapter.setIndex(index);
            }
        });
    }

    private void initGridLayout() {

        layoutManager = new GridLayoutManager(activity, spanCount);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // the first row and the row after the keywords take the full width
            @Override
            public int getSpanSize(int position) {
                // With 8 keywords, positions 0 and 9 return 4 and take a full row, and positions 1
                // to 8 take one column each.
                if (position == 0 || position - 1 == keywords.size()) {
                    return spanCount;
                } else {
                    return 1;
                }
            }

        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // A zero right and bottom offset leaves no gap between grid cells.
                outRect.right = 0;
                outRect.bottom = 0;
            }

        });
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

        // Trimming means input made only of spaces counts as empty and gets the prompt toast.
        name = inputView.getText().toString().trim();

        if (isEmpty(name)) {
            showToast("请输入" + key);
            return;
        }

        submit();

    }
    
    
    private void submit() {

        // The request object is created once and reused on each later commit.
        if (submitTask == null) {
            submitTask = new StatusRequest(this, true);
        }
        // Request type 0 and index 0 come back unchanged in every callback below, so those
        // callbacks can ignore them.
        submitTask.request(0, 0);
    }


    @Override
    public void onStatusResult(int requestType, int index, boolean success, String message) {
        showToast(message);
        if (success) {
            ActivityStack.getInstance().finishAll();
        }
    }



    @Override
    public String getRequestUrl(int requestType) {

        return ApiUrls.ssoWorkersInfoUrl;
    }
    
    

    @Override
    public Map<String, String> getRequestParams(int requestType, int index, Bundle args) {

        Map<String, String> params = new HashMap<>();
        if ("昵称".equals(key)) {
            params.put("nickname", name);
        } else if ("姓名".equals(key)) {

        }

        return null;
    }

    @Override
    public JSONObject getRequestBody(int requestType, int index, Bundle args) {

        JSONObject jsonObject = new JSONObject();

        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();

        try {

            // Key "昵称" maps to nick_name and key "姓名" maps to real_name.
            if ("昵称".equals(key)) {
                field = "nick_name";
            } else if ("姓名".equals(key)) {
                field = "real_name";
            }

            // For field nick_name and value Tom, "data" holds the string
            // [{"field":"nick_name","value":"Tom"}], not a nested JSON array.
            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject1 = new JsonObject();
            jsonObject1.addProperty("field", field);
            jsonObject1.addProperty("value", name);
            jsonArray.add(jsonObject1);

            jsonObject.put("data", jsonArray.toString());
            jsonObject.put("flag", "profile");
            jsonObject.put("extra", new JSONObject());

            logMessage(jsonObject.toString());
            logMessage(jsonArray.toString());
            logMessage("[{\"field\":" + field + ",\"value\":" + name + "}]");

            // data1 joins the parts without quotes, giving [{"field":real_name,"value":Tom}];
            // data2 quotes both, matching the "data" text.
            jsonObject.put("data1", "[{\"field\":" + field + ",\"value\":" + name + "}]");
            jsonObject.put("data2", "[{\"field\":\"" + field + "\",\"value\":\"" + name + "\"}]");

        } catch (Exception e) {

            e.printStackTrace();

            // If building the body throws, null is returned instead of a partly filled object.
            jsonObject = null;
        }

        return jsonObject;
    }
    
    
    @Override
    public void onRequestStart(int requestType, int index) {
        // The dialog stays up from here until onRequestEnd dismisses it, whatever the outcome.
        showLoadingDialog("正在提交...");
    }

    @Override
    public void onRequestEnd(int requestType, int index, boolean success) {
        dismissLoadingDialog();
    }
}
