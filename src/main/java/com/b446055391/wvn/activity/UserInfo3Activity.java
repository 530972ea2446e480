/*
 * Shows the last step of resume editing and submits the whole resume. The previous screen passes
 * the data in the launching Intent: a JSON map of field values, four string lists and a serialized
 * resume bean. initData copies that data into fields, and setData shows the name, ID card and
 * verification status. The ID-card verification screen can update userInfo and the map through
 * onActivityResult. submitResume sends request code 4 with this activity as the listener, which
 * supplies the URL and the JSON body and handles the result.
 */
package com.b446055391.wvn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.bean.UserResumeBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo3Activity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener{
    /**
     * Flat field values for the submit body, keyed by the names the server expects. It is filled
     * from the "map" extra, and onActivityResult overwrites the idCard and userName entries.
     */
    public Map<String, Object> map = new HashMap<>();
    private UserInfoBean userInfo;
    private UserResumeBean userResume;
    /**
     * True only when getConfirmIdCard() returns 1. It decides whether tapping the status row opens
     * verification or just shows a toast.
     */
    private boolean confirmedIdCard;
    /**
     * Created on the first submit and reused for every later submit.
     */
    private JsonObjectCallback requestHelper;
    private TextView tvIdCard;
    private TextView tvRealName;
    private TextView tvRealNameStatus;
    /**
     * The hope, history, hope_sn and history_sn extras are copied into these four lists, and
     * getRequestBody sends them under work and workSN.
     */
    private List<String> hopeList = new ArrayList<>();
    private List<String> historyList = new ArrayList<>();
    private List<String> hopeSnList = new ArrayList<>();
    private List<String> historySnList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info3);
        initActionbar();
        setTitleText("我的简历");
        initView();
        initData();
    }

    private void initData() {

        // The map and all four lists are read only when a "map" extra exists. Any parse failure is
        // logged, and the defaults already set stay in place.
        if (getIntent().getStringExtra("map") != null) {
            try {
                logMessage(getIntent().getStringExtra("map"));
                // The new map replaces the initial empty map entirely, so entries added before
                // this point would be lost.
                map = JSON.parseObject(getIntent().getStringExtra("map"), new TypeReference<Map<String, Object>>() {
                });


                ArrayList<String> history = getIntent().getStringArrayListExtra("history");
                // An empty or absent list keeps its existing contents instead of being cleared.
                if (!isEmpty(history)) {
                    historyList.clear();
                    historyList.addAll(history);
                }
                ArrayList<String> hope = getIntent().getStringArrayListExtra("hope");
                if (!isEmpty(hope)) {
                    hopeList.clear();
                    hopeList.addAll(hope);
                }
                ArrayList<String> historySn = getIntent().getStringArrayListExtra("history_sn");
                if (!isEmpty(historySn)) {
                    historySnList.clear();
                    historySnList.addAll(historySn);
                }
                ArrayList<String> hopeSn = getIntent().getStringArrayListExtra("hope_sn");
                if (!isEmpty(hopeSn)) {
                    hopeSnList.clear();
                    hopeSnList.addAll(hopeSn);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The screen fields are filled only when the bean and its nested user info are both
        // present. Otherwise the text views keep their layout defaults.
        if (getIntent().getSerializableExtra("ety") != null) {
            userResume = (UserResumeBean) getIntent().getSerializableExtra("ety");
            if (userResume != null && userResume.getUserInfo() != null) {
                userInfo = userResume.getUserInfo();
                setData();
            }
        }
    }

    private void setData() {
        if (userInfo != null) {
            // Any value other than 1, for example 0, counts as unverified.
            confirmedIdCard = userInfo.getConfirmIdCard() == 1;
            setText2(tvRealName, userInfo.getUserName());
            setText2(tvIdCard, userInfo.getIdCard());
            tvRealNameStatus.setText(confirmedIdCard ? "已认证/上传" : "未认证");
        }
    }

    private void initView() {
        tvIdCard = findView(R.id.tv_id_card);
        tvRealName = findView(R.id.tv_real_name);
        tvRealNameStatus = findView(R.id.tv_real_name_status);
        // The real-name and ID-card rows are registered as click targets, but onClick below only
        // handles btn_ok and the status row.
        setOnClickListener(findView(R.id.rl_real_name));
        setOnClickListener(findView(R.id.rl_id_card));
        setOnClickListener(findView(R.id.rl_real_name_status));
        setOnClickListener(findView(R.id.btn_ok));
    }


    @Override
    protected void onActionClick() {
        super.onActionClick();
        submitResume();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                submitResume();
                break;
            case R.id.rl_real_name_status:
                if (confirmedIdCard) {
                    showToast("您已经完成身份证认证");
                } else {
                    // Opens the verification screen with request code 10 and the current ID-card
                    // text as the starting value. The result is handled in onActivityResult.
                    startActivityForResult2(10, UserInfoIDCardActivity.class,
                            "preValue", tvIdCard.getText(),
                            "key", "身份证号",
                            "line", 1);
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the map and the views stay unchanged.
        if (resultCode == RESULT_OK) {
            // For codes 8 and 9, the returned "preValue" is written both to the view and, trimmed,
            // into the map, so the next submit sends the edited value.
            if (requestCode == 8) {
                tvIdCard.setText(data.getStringExtra("preValue"));
                map.put("idCard", tvIdCard.getText().toString().trim());
            } else if (requestCode == 9) {
                tvRealName.setText(data.getStringExtra("preValue"));
                map.put("userName", tvRealName.getText().toString().trim());
            } else if (requestCode == 10) {
                // The extra must be a UserInfoBean; any other type is ignored. A valid bean is
                // posted on the default EventBus so other subscribers can refresh, and then
                // redisplayed.
                if (data.getSerializableExtra("userInfo") != null
                        && data.getSerializableExtra("userInfo") instanceof UserInfoBean) {
                    userInfo = (UserInfoBean) data.getSerializableExtra("userInfo");
                    confirmedIdCard = userInfo.getConfirmIdCard() == 1;
                    if (userInfo != null) {
                        EventBus.getDefault().post(userInfo);
                    }
                    setData();
                }
            }
        }
    }


    private void submitResume() {
        if (requestHelper == null) {
            requestHelper = new JsonObjectCallback(this, true);
        }
        // Request code 4 selects the submit URL and body in the two methods below. The 0 is passed
        // as loadType.
        requestHelper.request(4, 0);
    }


    @Override
    public String getRequestUrl(int requestCode) {
        switch (requestCode) {
            case 4:
                    //提交简历
                    return ApiUrls.ssoWorkersInfoUrl;
        }
        // Any code other than 4 falls back to this URL.
        return ApiUrls.ssoMeByTokenUrl;
    }


    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle bundle) {
        // No query parameters; all data goes in the JSON body.
        return new HashMap<>();
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle bundle) {
        switch (requestCode) {
            case 4:
                JSONObject body = new JSONObject();
                try {
                    // Every map entry except hopeMonthSalary goes under userInfo, skipping values
                    // that isEmpty reports empty. For example, the map {userName:"A",
                    // hopeMonthSalary:"5000"} with empty lists produces
                    // {"userInfo":{"userName":"A"},"resume":{"hopeMonthSalary":"5000"},"work":{},"workSN":{}}.
                    JSONObject userInfo = new JSONObject();
                    for (String key : map.keySet()) {
                        if (!isEmpty(map.get(key)) && !"hopeMonthSalary".equals(key)) {
                            userInfo.putOpt(key, map.get(key));
                        }
                    }
                    body.putOpt("userInfo", userInfo);
                    // resume is added only when the salary's string form is non-empty. Otherwise
                    // the body has no resume key at all.
                    if (map.containsKey("hopeMonthSalary") && !TextUtils.isEmpty(map.get("hopeMonthSalary").toString())) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("hopeMonthSalary", map.get("hopeMonthSalary"));
                        body.putOpt("resume", jsonObject);
                    }


                    // work and workSN are always sent, even as empty objects. Each of their arrays
                    // is included only when its list has entries.
                    JSONObject work = new JSONObject();
                    if (!isEmpty(hopeList)) {
                        JSONArray array = new JSONArray(hopeList);
                        work.putOpt("hope", array);
                    }
                    if (!isEmpty(historyList)) {
                        JSONArray array = new JSONArray(historyList);
                        work.putOpt("experience", array);
                    }
                    body.putOpt("work", work);

                    JSONObject workSN = new JSONObject();
                    if (!isEmpty(hopeSnList)) {
                        JSONArray array = new JSONArray(hopeSnList);
                        workSN.putOpt("hope", array);
                    }
                    if (!isEmpty(historySnList)) {
                        JSONArray array = new JSONArray(historySnList);
                        workSN.putOpt("experience", array);
                    }
                    body.putOpt("workSN", workSN);
                    return body;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        // Reached for any request code other than 4, or when building the JSON fails.
        return null;
    }

    @Override
    public void onRequestStart(int requestCode, int loadType) {
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean isRequestSuccess) {
        dismissLoadingDialog();
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int loadType, boolean isRequestSuccess, String msg, JSONObject jo) {
        // On success, the "resumeFinish" event is posted before this screen closes, so subscribers
        // can react to the finished resume. On failure the server message is shown and the screen
        // stays open for another try.
        if (isRequestSuccess) {
            EventBus.getDefault().post("resumeFinish");
            finish();
        } else {
            showToast(msg);
        }
    }
}
