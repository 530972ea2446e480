/*
 * Edits and submits the user's resume: live city, hometown, self description, work history,
 * hoped-for jobs and expected monthly salary. The screen is seeded from an intent resume bean and
 * an optional JSON field map. Each row opens a picker under its own request code, and
 * onActivityResult writes the choice into the shown text, the submit map and the job name/sn
 * lists. After every handled result, refreshCheckBoxes marks the filled rows. Submit checks that a
 * hope job and a salary are set, posts one JSON body built from the map and the lists, and on
 * success broadcasts resumeFinish over EventBus and closes.
 */
package com.b446055391.wvn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.AreaSaveBean;
import com.b446055391.wvn.bean.DictPostBean;
import com.b446055391.wvn.bean.FilterSelectBean;
import com.b446055391.wvn.bean.PersonJobIntentionBean;
import com.b446055391.wvn.bean.PersonWorkExperienceBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.bean.UserResumeBean;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：简历上传
 */

public class UserInfo2Activity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {

    private JsonObjectCallback submitLoader;
    private TextView hopeText;
    private TextView salaryText;
    private CheckBox salaryCheckBox;
    private CheckBox describeCheckBox;
    /**
     * Submit fields keyed by server field name, seeded from the intent and extended by picker
     * results; at submit, hopeMonthSalary goes into the resume object and all other non-empty
     * entries go into userInfo.
     */
    public Map<String, Object> map = new HashMap<>();
    private TextView hometownText;
    private CheckBox cityCheckBox;
    private TextView liveCityText;
    private CheckBox hometownCheckBox;
    private CheckBox historyCheckBox;
    private TextView describeText;
    private CheckBox hopeCheckBox;
    private TextView historyText;
    private AreaSaveBean liveArea;
    private AreaSaveBean hometownArea;
    /**
     * The name and sn lists are filled in step, so index i of hopeJobs and hopeJobSns, or of
     * experienceJobs and experienceJobSns, always comes from the same entry; submit sends them as
     * the work and workSN arrays.
     */
    private List<String> hopeJobs = new ArrayList<>();
    private List<String> hopeJobSns = new ArrayList<>();
    private List<String> experienceJobs = new ArrayList<>();
    private List<String> experienceJobSns = new ArrayList<>();
    private UserInfoBean userInfo;
    private UserResumeBean resume;
    /**
     * Job name to sn lookup used to preselect entries in the job pickers; hope and experience
     * share it and it is never cleared, so a name in both keeps the sn written last.
     */
    private Map<String, String> jobSnMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info2);
        initActionbar();
        setTitleText("我的简历");
        initView();
        initData();

        // Registered after the views and data are ready and unregistered in onDestroy, which keeps
        // update from firing on a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // The map extra is parsed as a JSON object; on a parse error it is logged and the empty
        // map stays in place.
        if (getIntent().getStringExtra("map") != null) {
            try {
                logMessage(getIntent().getStringExtra("map"));
                map = JSON.parseObject(getIntent().getStringExtra("map"), new TypeReference<Map<String, Object>>() {
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        if (getIntent().getSerializableExtra("ety") != null) {
            resume = (UserResumeBean) getIntent().getSerializableExtra("ety");
            // Fields are filled only when the resume carries user info; otherwise the screen
            // starts blank and no check box is refreshed.
            if (resume != null && resume.getUserInfo() != null) {
                userInfo = resume.getUserInfo();
                setData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(String value) {
        if ("resumeFinish".equals(value))
            finish();
    }


    private void setData() {
        try {
            setText2(liveCityText, userInfo.getLocation());
            setText2(hometownText, userInfo.getHome());
            setText2(describeText, userInfo.getSelfDescribe());


            if (resume != null) {
                if (!isEmpty(resume.getPersonJobIntention())) {
                    // Joins hope job names with 、, skipping empty names. For example, jobs A and B
                    // build "A、B、" and the trim below shows "A、B".
                    StringBuffer names = new StringBuffer();
                    hopeJobs.clear();
                    hopeJobSns.clear();
                    for (PersonJobIntentionBean bean : resume.getPersonJobIntention()) {
                        if (!isEmpty(bean.getHopeJob())) {
                            names.append(bean.getHopeJob() + "、");
                            hopeJobs.add(bean.getHopeJob());
                            hopeJobSns.add(bean.getHopeTrade());
                            jobSnMap.put(bean.getHopeJob(), bean.getHopeTrade());
                        }
                    }
                    // Each kept entry adds at least two characters, so this drops only the
                    // trailing separator and leaves an empty buffer alone.
                    if (names.length() > 1)
                        names.delete(names.length() - 1, names.length());
                    hopeText.setText(names);
                }

                if (!isEmpty(resume.getPersonWorkExperience())) {
                    StringBuffer names2 = new StringBuffer();
                    experienceJobs.clear();
                    experienceJobSns.clear();
                    for (PersonWorkExperienceBean bean : resume.getPersonWorkExperience()) {
                        if (!isEmpty(bean.getJob())) {
                            names2.append(bean.getJob() + "、");
                            experienceJobs.add(bean.getJob());
                            experienceJobSns.add(bean.getTrade());
                            jobSnMap.put(bean.getJob(), bean.getTrade());
                        }
                    }
                    if (names2.length() > 1)
                        names2.delete(names2.length() - 1, names2.length());
                    historyText.setText(names2);
                }

                // The salary comes from the resume's worker record, not from the user info.
                if (!isEmpty(resume.getPsWorkersResume()))
                    salaryText.setText(resume.getPsWorkersResume().getHopeMonthSalary());
            }
            refreshCheckBoxes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row is marked selected when its text is non-empty; the salary also counts as empty when it
     * reads "0.00".
     */
    private void refreshCheckBoxes() {
        cityCheckBox.setSelected(!isEmpty(liveCityText.getText().toString()));
        describeCheckBox.setSelected(!isEmpty(describeText.getText().toString()));
        historyCheckBox.setSelected(!isEmpty(historyText.getText().toString()));
        hometownCheckBox.setSelected(!isEmpty(hometownText.getText().toString()));
        hopeCheckBox.setSelected(!isEmpty(hopeText.getText().toString()));
        salaryCheckBox.setSelected(!isEmpty(salaryText.getText().toString()) && !"0.00".equals(salaryText.getText().toString()));
    }

    private void initView() {
        hometownText = findView(R.id.tv_user_hometown);
        liveCityText = findView(R.id.tv_live_city);
        describeText = findView(R.id.tv_user_describe);
        historyText = findView(R.id.tv_history);
        hopeText = findView(R.id.tv_hope);
        salaryText = findView(R.id.tv_salary);
        cityCheckBox = findView(R.id.cb_city);
        hometownCheckBox = findView(R.id.cb_hometown);
        describeCheckBox = findView(R.id.cb_describe);
        historyCheckBox = findView(R.id.cb_history);
        hopeCheckBox = findView(R.id.cb_hope);
        salaryCheckBox = findView(R.id.cb_salary);

        setOnClickListener(findView(R.id.rl_city));
        setOnClickListener(findView(R.id.rl_hometown));
        setOnClickListener(findView(R.id.rl_desc));
        setOnClickListener(findView(R.id.rl_history));
        setOnClickListener(findView(R.id.rl_hope));
        setOnClickListener(findView(R.id.rl_salary));
        setOnClickListener(findView(R.id.btn_ok));


    }


    @Override
    protected void onActionClick() {
        super.onActionClick();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_ok:
                if (validateInput()) {
                    submitResume();
                }
                break;
            case R.id.rl_city:
                // Request codes are 5 for live city, 6 for hometown, 20 for description, 9 for
                // experience, 8 for hope and 7 for salary; onActivityResult branches on them.
                startActivityForResult2(5, SearchCityActivity.class, new Object[]{"title", "居住城市"});
                break;
            case R.id.rl_hometown:
                startActivityForResult2(6, SearchCityActivity.class, new Object[]{"title", "家乡城市"});
                break;
            case R.id.rl_desc:
                // The text editor receives the current description, a label and a line value of 6.
                startActivityForResult2(20, ChangeNameActivity.class, new Object[]{"preValue", describeText.getText(), "key", "个人描述", "line", 6});
                break;
            case R.id.rl_history:
                // The current experience jobs become name/sn pairs so the picker opens with them
                // preselected; it is passed miniCount 1 and allCount 5.
                FilterSelectBean filterSelectBean = new FilterSelectBean();

                List<DictPostBean> lists = new ArrayList<>();
                for (String post : experienceJobs) {
                    DictPostBean bean = new DictPostBean();
                    bean.setName(post);
                    bean.setSn(jobSnMap.get(post));
                    lists.add(bean);
                }

                filterSelectBean.setListPosts(lists);
                startActivityForResult2(9, SearchPostActivity.class, new Object[]{"keys", experienceJobs, "miniCount", 1, "allCount", 5, "ety", filterSelectBean});
                break;
            case R.id.rl_hope:

                // The hope picker is built the same way but with allCount 3.
                FilterSelectBean filterSelectBean2 = new FilterSelectBean();

                List<DictPostBean> lists2 = new ArrayList<>();
                for (String post : hopeJobs) {
                    DictPostBean bean = new DictPostBean();
                    bean.setName(post);
                    bean.setSn(jobSnMap.get(post));
                    lists2.add(bean);
                }

                filterSelectBean2.setListPosts(lists2);
                startActivityForResult2(8, SearchPostActivity.class, new Object[]{"keys", hopeJobs, "miniCount", 1, "allCount", 3, "ety", filterSelectBean2});
                break;
            case R.id.rl_salary:
                startActivityForResult2(7, SelectListActivity.class, new Object[]{"key", Constants.SELECT_KEY_SALARY});
                break;
        }
    }

    /**
     * Only the hope job and the salary block submit; the first empty one of the two is shown as a
     * toast.
     */
    private boolean validateInput() {
        boolean result = false;
        if (isEmpty(historyText.getText().toString())) {
        }
        if (isEmpty(hopeText.getText().toString())) {
            showToast("请选择期望工作");
        } else if (isEmpty(salaryText.getText().toString())) {
            showToast("请选择期望薪水");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker changes nothing and skips the check box
        // refresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                describeText.setText(data.getStringExtra("preValue"));
                // The map keeps the trimmed text while the screen shows the text as returned.
                map.put("selfDescribe", describeText.getText().toString().trim());
            } else if (requestCode == 7) {
                salaryText.setText(data.getStringExtra("preValue"));
                // Both puts use the same key, so the later one wins and the shown salary text, not
                // the sn, is what gets submitted.
                map.put("hopeMonthSalary", data.getStringExtra("sn"));
                map.put("hopeMonthSalary", data.getStringExtra("preValue"));
            } else if (requestCode == 5) {
                if (data != null && data.getSerializableExtra("ety") != null) {
                    liveArea = (AreaSaveBean) data.getSerializableExtra("ety");
                    // Province, city and area are shown joined without separators; their long
                    // codes go under the location keys.
                    liveCityText.setText(liveArea.getProvince() + liveArea.getCity() + liveArea.getArea());

                    map.put("locationProvince", liveArea.getProvinceLongCode());
                    map.put("locationCity", liveArea.getCityLongCode());
                    map.put("locationCounty", liveArea.getAreaLongCode());
                }
            } else if (requestCode == 6) {
                if (data != null && data.getSerializableExtra("ety") != null) {
                    hometownArea = (AreaSaveBean) data.getSerializableExtra("ety");

                    logMessage(new Gson().toJson(hometownArea));
                    hometownText.setText(hometownArea.getProvince() + hometownArea.getCity() + hometownArea.getArea());

                    // Same as the live city, but stored under the home keys.
                    map.put("homeProvince", hometownArea.getProvinceLongCode());
                    map.put("homeCity", hometownArea.getCityLongCode());
                    map.put("homeCounty", hometownArea.getAreaLongCode());
                }
            } else if (requestCode == 8) {
                // Replaces the hope name and sn lists and the shown text with the picked posts,
                // using the same 、 join and trim as setData; a result without a post list leaves
                // them unchanged.
                if (data.getSerializableExtra("ety") != null) {
                    FilterSelectBean filterSelectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                    StringBuffer names = new StringBuffer();
                    if (filterSelectBean != null && filterSelectBean.getListPosts() != null) {
                        hopeJobs.clear();
                        hopeJobSns.clear();
                        for (DictPostBean bean : filterSelectBean.getListPosts()) {
                            if(!isEmpty(bean.getName())){
                                names.append(bean.getName() + "、");
                                hopeJobs.add(bean.getName());
                                hopeJobSns.add(bean.getSn());
                                jobSnMap.put(bean.getName(), bean.getSn());
                            }

                        }
                        if (names.length() > 1)
                            names.delete(names.length() - 1, names.length());
                        hopeText.setText(names);
                    }
                }
            } else if (requestCode == 9) {
                // The experience picker result is handled like the hope result, but for the
                // experience lists and history text.
                if (data.getSerializableExtra("ety") != null) {
                    FilterSelectBean filterSelectBean = (FilterSelectBean) data.getSerializableExtra("ety");
                    StringBuffer names = new StringBuffer();
                    if (filterSelectBean != null && filterSelectBean.getListPosts() != null) {
                        experienceJobs.clear();
                        experienceJobSns.clear();
                        for (DictPostBean bean : filterSelectBean.getListPosts()) {
                            if(!isEmpty(bean.getName())){
                                names.append(bean.getName() + "、");
                                experienceJobs.add(bean.getName());
                                experienceJobSns.add(bean.getSn());
                                jobSnMap.put(bean.getName(), bean.getSn());
                            }

                        }
                        if (names.length() > 1)
                            names.delete(names.length() - 1, names.length());
                        historyText.setText(names);
                    }
                }
            }

            // Rows are re-marked after any handled result, so each check box follows its row's
            // current text.
            refreshCheckBoxes();
        }
    }

    private void submitResume() {

        if (submitLoader == null) {
            submitLoader = new JsonObjectCallback(this, true);
        }
        // Code 4 marks the submit; getRequestUrl and getRequestBody both branch on it.
        submitLoader.request(4, 0);

    }

    @Override
    public String getRequestUrl(int loadType) {
        // Any code other than 4 maps to the token-based profile URL.
        return loadType == 4 ? ApiUrls.ssoWorkersInfoUrl : ApiUrls.ssoMeByTokenUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int loadType, int loadDirection, Bundle moreParams) {
        // The submit sends no query parameters; the field map goes into the body.
        return new HashMap<>();
    }

    @Override
    public JSONObject getRequestBody(int loadType, int loadDirection, Bundle moreParams) {
        // Builds the submit body for code 4. For example, a map of {selfDescribe:"x",
        // hopeMonthSalary:"5000"} with hope job A and sn a gives userInfo {selfDescribe:"x"},
        // resume {hopeMonthSalary:"5000"}, work {hope:["A"]} and workSN {hope:["a"]}.
        if (loadType == 4) {

            JSONObject body = new JSONObject();
            try {
                JSONObject userInfo = new JSONObject();
                for (String key : map.keySet()) {
                    if (!isEmpty(map.get(key))) {
                        // The salary is kept out of userInfo because it is sent under its own
                        // resume object below.
                        if ("hopeMonthSalary".equals(key))
                            continue;
                        userInfo.putOpt(key, map.get(key));
                    }
                }
                body.putOpt("userInfo", userInfo);
                if (map.containsKey("hopeMonthSalary")) {
                    // The resume object is added only when the salary's string form is non-empty.
                    if (!TextUtils.isEmpty(map.get("hopeMonthSalary").toString())) {
                        JSONObject resume = new JSONObject();
                        resume.putOpt("hopeMonthSalary", map.get("hopeMonthSalary"));
                        body.putOpt("resume", resume);
                    }

                }

                // work and workSN are always added, as empty objects when both lists are empty;
                // each list is added only when it has entries.
                JSONObject jsonArray = new JSONObject();
                if (!isEmpty(hopeJobs))
                    jsonArray.putOpt("hope", new JSONArray(hopeJobs));
                if (!isEmpty(experienceJobs))
                    jsonArray.putOpt("experience", new JSONArray(experienceJobs));
                body.putOpt("work", jsonArray);

                JSONObject jsonArraySn = new JSONObject();
                if (!isEmpty(hopeJobSns))
                    jsonArraySn.putOpt("hope", new JSONArray(hopeJobSns));
                if (!isEmpty(experienceJobSns))
                    jsonArraySn.putOpt("experience", new JSONArray(experienceJobSns));
                body.putOpt("workSN", jsonArraySn);

                return body;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onRequestStart(int loadType, int loadDirection) {
        // A loading dialog covers each request from start to end.
        showLoadingDialog("正在加载...");
    }

    @Override
    public void onRequestEnd(int loadType, int loadDirection, boolean isSuccess) {
        dismissLoadingDialog();
    }

    @Override
    public void onJsonObjectLoaded(int loadType, int loadDirection, boolean isSuccess, String message, JSONObject response) {
        // On success the server message is shown, resumeFinish is broadcast and the screen closes;
        // on failure only the message is shown and editing can continue.
        if (isSuccess) {
            showToast(message);
            if (isSuccess) {

                EventBus.getDefault().post("resumeFinish");
                finish();
            }
        } else {
            showToast(message);
        }
    }
}
