/*
 * Shows the signed-in user's resume basics and offers a logout path. onCreate reads the cached
 * user, binds ten value views and their rows, then asks a JsonObjectCallback for the resume. Its
 * listener methods supply the URL and an is_lock parameter, show and hide a loading dialog, and on
 * arrival parse the data into mineExp and copy its basis fields into the views. Row taps read
 * mineExp, so they act only once that response has come back. Cancelling dialog 1 wipes the
 * session and restarts at the main screen.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.MineExpBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.wvn.request.StatusRequest;
import com.b446055391.app.utils.ActivityStack;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的简历
 */
public class ResumeActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener, StatusRequest.StatusCallback {

    /**
     * Tappable rows, one per resume field, each registered as a click target in initView; the text
     * views below hold the matching values.
     */
    private View        nameRow   , sexRow   , birthdayRow, degreeRow, jobTimeRow, liveCityRow, hometownRow,
            workStatusRow, phoneRow, emailRow ;
    private TextView    nameView  , sexView  , birthdayView, degreeView, jobTimeView, liveCityView,hometownView,
                        workStatusView, phoneView, emailView;

    private Button      logoutButton;

    /**
     * User cached by the application, read in initData and initView and re-read after a successful
     * status result.
     */
    private UserInfoBean user;


    /**
     * Parsed resume response; it is null until onJsonObjectLoaded runs, so every reader checks it
     * and its basis first.
     */
    private MineExpBean mineExp ;
    /**
     * Created lazily on the first load and reused for any later request.
     */
    private JsonObjectCallback dataLoader ;


    private TextView cacheView;

    /**
     * Sent as the is_lock request parameter; nothing in this class changes it from "0".
     */
    private String state = "0" ;


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resume);
        initActionbar();
        setTitleText("投递简历");

        initData();
        // Views must be bound before loadResumeData, because its response writes straight into
        // them.
        initView();

        loadResumeData();
    }

    private void initData() {
        user = LLApplication.getUser_2();
    }


    private void initView() {
        user = LLApplication.getUser_2();
        logoutButton = findView(R.id.bt_logout);
        cacheView = findView(R.id.tv_cache);
        setOnClickListener(logoutButton);

        // 基本信息
        nameView = findView(R.id.tv_name);
        sexView = findView(R.id.tv_sex);
        birthdayView = findView(R.id.tv_birthday);
        degreeView = findView(R.id.tv_degree);
        jobTimeView = findView(R.id.tv_job_time);
        liveCityView = findView(R.id.tv_live_city);
        hometownView = findView(R.id.tv_homedown);
        workStatusView = findView(R.id.tv_work_status);
        phoneView = findView(R.id.tv_phone);
        emailView = findView(R.id.tv_email);


        nameRow = findView(R.id.rl_name) ;
        sexRow = findView(R.id.rl_sex) ;
        birthdayRow = findView(R.id.rl_birthday) ;
        degreeRow = findView(R.id.rl_degree) ;
        jobTimeRow = findView(R.id.rl_job_time) ;
        liveCityRow = findView(R.id.rl_live_city) ;
        hometownRow = findView(R.id.rl_homedown) ;
        workStatusRow = findView(R.id.rl_work_status) ;
        phoneRow = findView(R.id.rl_phone) ;
        emailRow = findView(R.id.rl_email) ;

        setOnClickListener(nameRow);
        setOnClickListener(sexRow);
        setOnClickListener(birthdayRow);
        setOnClickListener(degreeRow);
        setOnClickListener(workStatusRow);
        setOnClickListener(jobTimeRow);
        setOnClickListener(liveCityRow);
        setOnClickListener(hometownRow);
        setOnClickListener(phoneRow);
        setOnClickListener(emailRow);

    }


    /**
     * Copies the loaded basis into the text views and does nothing if no response has been parsed
     * yet. Live place and hometown join province and city with no separator, so "Guangdong" and
     * "Shenzhen" show as "GuangdongShenzhen".
     */
    private void fillBasicInfo() {

        if( mineExp!=null && mineExp.getBasis()!=null){
            nameView.setText(mineExp.getBasis().getReal_name());
            birthdayView.setText(mineExp.getBasis().getBirthday());
            sexView.setText(mineExp.getBasis().getGender());
            jobTimeView.setText(mineExp.getBasis().getJob_time());
            hometownView.setText(mineExp.getBasis().getHometown_province()+mineExp.getBasis().getHometown_city());
            emailView.setText(mineExp.getBasis().getEmail());
            phoneView.setText(mineExp.getBasis().getMobile());
            liveCityView.setText(mineExp.getBasis().getLive_province()+mineExp.getBasis().getLive_city());
            degreeView.setText(mineExp.getBasis().getEdu());
            workStatusView.setText(mineExp.getBasis().getJob_status());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_edit_password: // 修改密码
                startActivity2(RegisterActivity.class, "type", 3);

                break;

            // Opens the name editor with the current name as preValue; a tap before the resume has
            // loaded is ignored.
            case R.id.rl_name: //  修改姓名
                if( mineExp!=null && mineExp.getBasis()!=null){
                    startActivity2(ChangeNameActivity.class, "title", "修改姓名","key","姓名","preValue",mineExp.getBasis().getReal_name());
                }
                break;

            case R.id.rl_about:

                startActivity2(AccountSettingActivity.class);
                break;
            case R.id.rl_feedback:

                startActivity2(AccountSettingActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Request code 1 runs the logout. Cookies, token, login flag and stored prefs are cleared and
     * the cached user refreshed before every open activity is finished and MainActivity is started
     * on tab 0.
     */
    @Override
    public void onDialogCancel(int requestCode) {
        super.onDialogCancel(requestCode);
        switch (requestCode) {
            case 1:
                // CookieSyncManager needs createInstance before getInstance can be used; sync then
                // pushes the cookie removal through.
                CookieSyncManager.createInstance(activity);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();

                LLApplication.getInstance().setUserToken("");
                LLApplication.getInstance().setIsLogin(false);
                PrefsHelper.clear(activity);
                LLApplication.refreshUser(user);

                ActivityStack.getInstance().finishAll();
                startActivity2(MainActivity.class, "tab", 0);
                break;
            default:
                break;
        }
    }


    /******************** 简历 **************************/
    private void loadResumeData() {
        // Sends request code 0 with load type 0; the answer arrives in onJsonObjectLoaded.
        if(dataLoader==null){
            dataLoader = new JsonObjectCallback(this, true);
        }
        dataLoader.request(0, 0);
    }


    /**
     * The response text is toasted either way; on success the current user object is written to
     * prefs and then re-read from the application.
     */
    @Override
    public void onStatusResult(int requestCode, int loadType, boolean isSuccess, String json) {
        showToast(json);

        if (isSuccess) {
            PrefsHelper.saveUserInfo(activity, user);
            initData();
        }
    }

    @Override
    public String getRequestUrl(int requestCode) {
        return ApiUrls.ssoWorkersInfoUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int requestCode, int loadType, Bundle bundle) {

        // The only parameter sent is is_lock, taken from state.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("is_lock", state);
        return map;
    }

    @Override
    public JSONObject getRequestBody(int requestCode, int loadType, Bundle bundle) {
        return null;
    }


    /**
     * The loading dialog covers the whole request; onRequestEnd dismisses it whether or not the
     * request succeeded.
     */
    @Override
    public void onRequestStart(int requestCode, int loadType) {
        showLoadingDialog("正在加载中...");
    }

    @Override
    public void onRequestEnd(int requestCode, int loadType, boolean isSuccess) {
        dismissLoadingDialog();
    }

    @Override
    public void onJsonObjectLoaded(int requestCode, int loadType, boolean isSuccess, String json, JSONObject dataObj) {

        // Parses dataObj into mineExp and redraws the fields; fillBasicInfo's null checks cover a
        // result that has no basis.
        mineExp = JsonUtils.parseObject(dataObj, MineExpBean.class);
        fillBasicInfo();
    }
}
