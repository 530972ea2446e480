/*
 * Runs the second page of the registration form. It fills mobile, home address and
 * emergency-contact fields from the EnrollRecordBean passed in as "ety", and records which fields
 * differ from it in the shared string map. That map starts from the "map" intent extra, gains
 * trimmed edited values in collectChanges, and then takes one of two paths. The OK button hands it
 * on as JSON to EnrollRecord3Activity, while the action-bar button saves it directly through
 * request 4. EventBus "recordFinish" closes the page, and a successful save posts "recordFinish2".
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.EnrollRecordBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.wvn.view.dialog.TipDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @title: 入职登记2
 * @Description: 入职登记2
 */
public class EnrollRecord2Activity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {

    /**
     * Each EditText is paired with a CheckBox whose selected state tracks whether the field has
     * text, through bindCheckBox while typing and refreshCheckStates after bulk updates.
     */
    private EditText etMobile;
    private EditText etLiveAddr;
    private EditText etUrgentName;
    private EditText etUrgentRelation;
    private EditText etUrgentTell;
    private CheckBox cbMobile;
    private CheckBox cbLiveAddr;
    private CheckBox cbUrgent;
    private CheckBox cbUrgentRelation;
    private CheckBox cbUrgentTell;
    private JsonObjectCallback requestManager;
    /**
     * Baseline for change detection and source of staffId when saving; it stays null when the
     * "ety" extra is missing, and then saving and the unsaved-changes prompt are skipped.
     */
    private EnrollRecordBean enrollRecord;
    /**
     * Sent as signUpId only when params are built for request method 0; defaults to 0 when the
     * extra is absent.
     */
    private int id = 0;
    /**
     * Parameters carried across the registration pages: earlier pages' entries arrive via the
     * "map" extra and collectChanges adds or overwrites keys for this page.
     */
    public Map<String, String> map = new HashMap<>();// 参数集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_enroll_record2);
        initActionbar();
        setTitleText("入职登记");
        id = getIntent().getIntExtra("id", 0);
        // Without a record the page toasts and closes after 1.5 s, but setup below still runs so
        // every view is bound and the fields stay blank.
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof EnrollRecordBean) {
            enrollRecord = (EnrollRecordBean) getIntent().getSerializableExtra("ety");
        } else {
            showToast("未查到入职信息");
            finishDelayed(1500L);
        }
        // initView must run before initData, because setData writes into the EditTexts and reads
        // the CheckBoxes.
        initView();
        initData();
        // Paired with unregister in onDestroy so update stops receiving events once the page is
        // gone.
        EventBus.getDefault().register(this);
        checkLogin();
    }

    private void initData() {
        if (getIntent().getStringExtra("map") != null) {
            try {
                logMessage(getIntent().getStringExtra("map"));
                // Parsed as string-to-string pairs; if parsing throws, the map keeps its empty
                // initial value.
                map = JSON.parseObject(getIntent().getStringExtra("map"), new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getIntent().getSerializableExtra("ety") != null && getIntent().getSerializableExtra("ety") instanceof EnrollRecordBean) {
            enrollRecord = (EnrollRecordBean) getIntent().getSerializableExtra("ety");
            if (enrollRecord != null) {
                setData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置数据
     */
    private void setData() {
        if (enrollRecord != null) {
            setText2(etLiveAddr, enrollRecord.getLiveAddress());
            // An empty record mobile falls back to the logged-in account, so that prefilled
            // account then differs from the record and is treated as a change by hasChanged and
            // collectChanges.
            setText2(etMobile, isEmpty(enrollRecord.getMobile()) ? LLApplication.getUser_2().getAccount() : enrollRecord.getMobile());
            setText2(etUrgentName, enrollRecord.getUrgentName());
            setText2(etUrgentTell, enrollRecord.getUrgentTell());
            setText2(etUrgentRelation, enrollRecord.getUrgentRelation());
            // Called explicitly so the check states match the filled text regardless of when the
            // watchers fire.
            refreshCheckStates();
        }
    }

    private void refreshCheckStates() {
        cbLiveAddr.setSelected(!isEmpty(etLiveAddr.getText().toString().trim()));
        cbMobile.setSelected(!isEmpty(etMobile.getText().toString().trim()));
        cbUrgent.setSelected(!isEmpty(etUrgentName.getText().toString().trim()));
        cbUrgentTell.setSelected(!isEmpty(etUrgentTell.getText().toString().trim()));
        cbUrgentRelation.setSelected(!isEmpty(etUrgentRelation.getText().toString().trim()));
    }

    /**
     * 是否已被修改
     */
    private boolean hasChanged() {
        // Callers check enrollRecord for null first; comparison is on trimmed text, so
        // whitespace-only edits do not count as a change.
        return !matchesText(etMobile, enrollRecord.getMobile()) || !matchesText(etLiveAddr, enrollRecord.getLiveAddress()) || !matchesText(etUrgentName, enrollRecord.getUrgentName()) || !matchesText(etUrgentRelation, enrollRecord.getUrgentRelation()) || !matchesText(etUrgentTell, enrollRecord.getUrgentTell());
    }

    private boolean matchesText(TextView editText, String apiText) {
        // For example, field text "  abc " matches record value "abc", because both sides are
        // trimmed before equals.
        return editText.getText().toString().trim().equals(CommonUtils.trimOrEmpty(apiText));
    }

    private void initView() {
        cbMobile = findView(R.id.cb_mobile);
        cbLiveAddr = findView(R.id.cb_live_addr);
        cbUrgent = findView(R.id.cb_urgent);
        cbUrgentRelation = findView(R.id.cb_urgent_relation);
        cbUrgentTell = findView(R.id.cb_urgent_mobile);
        etMobile = findView(R.id.tv_mobile);
        etLiveAddr = findView(R.id.tv_live_addr);
        etUrgentName = findView(R.id.tv_urgent);
        etUrgentRelation = findView(R.id.tv_urgent_relation);
        etUrgentTell = findView(R.id.tv_urgent_mobile);

        // The action-bar button saves straight to the server (see onActionClick), while btn_ok
        // only moves to the next page.
        setActionText("保存");
        bindCheckBox(etMobile, cbMobile);
        bindCheckBox(etLiveAddr, cbLiveAddr);
        bindCheckBox(etUrgentName, cbUrgent);
        bindCheckBox(etUrgentRelation, cbUrgentRelation);
        bindCheckBox(etUrgentTell, cbUrgentTell);

        setOnClickListener(findView(R.id.actionbar_back_rl));
        setOnClickListener(findView(R.id.btn_ok));
    }

    @Override
    protected void onActionClick() {
        super.onActionClick();
        if (enrollRecord == null) {
            return;
        }
        // Changes must be collected first, because getRequestParams reads them from the map.
        collectChanges();
        requestData();
    }

    private void bindCheckBox(EditText editText, final CheckBox checkBox) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkBox.setSelected(!isEmpty(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only fields that differ from the record are written. Reverting a field later does not remove
     * its key: edit mobile, press OK, restore the original and press OK again, and the first
     * edited value stays in the map.
     */
    private void collectChanges() {
        if (enrollRecord == null) {
            return;
        }
        if (!matchesText(etMobile, enrollRecord.getMobile())) {
            // A cleared field stores an empty string; getRequestParams drops it when saving, but
            // the JSON passed to the next page keeps it.
            map.put("mobile", etMobile.getText().toString().trim());
        }
        if (!matchesText(etLiveAddr, enrollRecord.getLiveAddress())) {
            map.put("liveAddress", etLiveAddr.getText().toString().trim());
        }
        if (!matchesText(etUrgentName, enrollRecord.getUrgentName())) {
            map.put("urgentName", etUrgentName.getText().toString().trim());
        }
        if (!matchesText(etUrgentRelation, enrollRecord.getUrgentRelation())) {
            map.put("urgentRelation", etUrgentRelation.getText().toString().trim());
        }
        if (!matchesText(etUrgentTell, enrollRecord.getUrgentTell())) {
            map.put("urgentTell", etUrgentTell.getText().toString().trim());
        }
    }

    /**
     * Runs on the main thread for String events; only "recordFinish" closes the page, so this
     * page's own "recordFinish2" post does not close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String info) {
        switch (info) {
            case "recordFinish":
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_back_rl:
                // The prompt appears only when a baseline exists and some field differs; otherwise
                // back closes the page at once.
                if (enrollRecord != null && hasChanged()) {
                    // Created with button type 2; onDialogCancel finishes the page when it
                    // receives that type.
                    TipDialog tipDialog = new TipDialog(activity, inflateView(R.layout.dialog_tip_no_title), 2);
                    tipDialog.setDialogCallback(this);
                    tipDialog.setNoTitle();
                    tipDialog.setConfirmText("放弃");
                    tipDialog.setData("是否放弃本页编辑？");
                    tipDialog.showDialog();
                } else {
                    finish();
                }
                break;
            case R.id.btn_ok:
                collectChanges();
                // An empty map is sent as "{}" so the next page always gets parseable JSON.
                String paramOne = !isEmpty(map) ? new Gson().toJson(map) : "{}";
                // The same record goes on so the next page has the same baseline and staffId.
                startActivity2(EnrollRecord3Activity.class, "map", paramOne, "ety", enrollRecord);
                break;
        }
    }

    @Override
    public void onDialogCancel(int butType) {
        super.onDialogCancel(butType);
        if (butType == 2) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Hardware back follows the action-bar back path, including the unsaved-changes
                // prompt; super is not called, so the default back handling does not close the
                // page.
                onClick(findViewById(R.id.actionbar_back_rl));
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            // Only the check states are refreshed; the returned Intent is not read.
            refreshCheckStates();
        }
    }


    private void requestData() {
        // Created once on first save and reused for later saves.
        if (requestManager == null)
            requestManager = new JsonObjectCallback(this, true);

        // Method 4 selects the save branch in getRequestParams and onJsonObjectLoaded.
        requestManager.request(4, 0);
    }

    @Override
    public String getRequestUrl(int requestCode) {
        // Code 4 maps to the staff-app URL; every other code maps to the staff-info URL.
        switch (requestCode) {

            case 4:
                return ApiUrls.enterpriseStaffAppUrl;
            default:
                return ApiUrls.enterpriseStaffInfoUrl;
        }
    }

    @Override
    public Map<String, String> getRequestParams(int requestMethod, int requestCode, Bundle saveInstance) {
        Map<String, String> params = new HashMap<>();
        switch (requestMethod) {
            case 0:
                params.put("signUpId", id + "");
                break;
            case 4:
                // Params hold staffId plus every non-empty map entry; for example {mobile:"",
                // liveAddress:"x"} sends staffId and liveAddress only.
                params.put("staffId", enrollRecord.getStaffId() + "");
                for (String key : this.map.keySet()) {
                    if (!isEmpty(this.map.get(key)))
                        params.put(key, this.map.get(key));
                }
                break;
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int requestMethod, int requestCode, Bundle saveInstance) {
        // Nothing goes in a JSON body; all data travels in the params map.
        return null;
    }

    @Override
    public void onRequestStart(int requestMethod, int requestCode) {
        // Paired with dismissLoadingDialog in onRequestEnd, which runs whether the request
        // succeeds or fails.
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int requestMethod, int requestCode, boolean success) {
        dismissLoadingDialog();
    }

    @Override
    public void onJsonObjectLoaded(int refreshMethod, int requestCode, boolean success, String message,
                                   JSONObject obj) {
        switch (refreshMethod) {
            case 4:
                showToast(message);
                if (success) {
                    // Shows the server message either way; the event is posted only on success,
                    // and this page itself stays open.
                    EventBus.getDefault().post("recordFinish2");
                }
                break;
            case 0:
                // Method 0 replaces the baseline with the server's record and refills the fields,
                // so later change checks compare against it.
                enrollRecord = JsonUtils.parseObject(obj, EnrollRecordBean.class);
                setData();
                break;
        }
    }
}
