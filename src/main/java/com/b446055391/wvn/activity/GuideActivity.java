/*
 * Hosts four guide pages in a ViewPager and submits the profile data collected in the public map
 * as one JSON body. On creation it keeps the current user from LLApplication and then clears the
 * stored login, so the app counts as logged out while the guide is open. finish and onDestroy
 * clear the login again, or, after a successful submit, restore the kept user's token and login
 * flag. setState stores the state and sends the request, whose body getRequestBody builds from the
 * map. On success, MainActivity opens 500 ms later.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.fragment.Guide1Fragment;
import com.b446055391.wvn.fragment.Guide2Fragment;
import com.b446055391.wvn.fragment.Guide3Fragment;
import com.b446055391.wvn.fragment.Guide4Fragment;
import com.b446055391.wvn.fragment.PagerFragment;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写基本信息
 */
public class GuideActivity extends BaseActionbarActivity implements
        JsonObjectCallback.JsonObjectListener {
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Indexed by page position; it needs one entry per adapter page (four).
     */
    private String[] pageTitles = {"基本信息1/4", "基本信息2/4", "基本信息3/4",
            "基本信息4/4"};
    /**
     * getRequestBody reads "sex", "birthday", "hope" and "hope_sn" from here; the last two are
     * cast to List<String>.
     */
    public Map<String, Object> map = new HashMap<String, Object>();
    private JsonObjectCallback guideRequest;
    /**
     * "1" files the lists under "experience"; any other value files them under "hope".
     */
    private String state = "1";
    private UserInfoBean user;
    /**
     * Set true only after a successful submit. finish and onDestroy use it to choose between
     * clearing and restoring the login.
     */
    private boolean submitted = false;

    public GuideActivity() {
        super();
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is kept before resetUser wipes the stored login, so its token is still there
        // for the request body and for restoring.
        this.user = LLApplication.getUser_2();
        setContentView(R.layout.activity_guide);
        initActionbar();
        setTitleText("基本信息");
        initView();
        this.resetUser();
    }

    /**
     * Writes a false login flag and an empty token to prefs and the application, then calls
     * PrefsHelper.clear and replaces the app user with a blank UserInfoBean.
     */
    private void resetUser(){
        UserInfoBean user = new UserInfoBean();
        user.setAccountId(0);
        user.setToken("");
        user.setAccount("");
        PrefsHelper.putString(activity, Constants.USER_LOGINED,
                Boolean.toString(false));
        PrefsHelper.putString(activity, Constants.USER_TOKEN,
                user.getToken());
        LLApplication.getInstance().setUserToken(
                user.getToken());
        LLApplication.getInstance().setIsLogin(
                false);
        PrefsHelper.clear(activity);
        LLApplication.refreshUser(user);
    }

    @Override
    protected void onDestroy() {
        if (!this.submitted) {
        this.resetUser();
    }else{
            // Restoring uses the user kept in onCreate, not anything read back from prefs.
            PrefsHelper.putString(activity, Constants.USER_LOGINED,
                    Boolean.toString(true));
            PrefsHelper.putString(activity, Constants.USER_TOKEN,
                    user.getToken());
            LLApplication.getInstance().setUserToken(
                    user.getToken());
            LLApplication.getInstance().setIsLogin(
                    true);
            PrefsHelper.clear(activity);
            LLApplication.refreshUser(user);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (!this.submitted) {
            this.resetUser();
        }else{
            PrefsHelper.putString(activity, Constants.USER_LOGINED,
                    Boolean.toString(true));
            PrefsHelper.putString(activity, Constants.USER_TOKEN,
                    user.getToken());
            LLApplication.getInstance().setUserToken(
                    user.getToken());
            LLApplication.getInstance().setIsLogin(
                    true);
            PrefsHelper.clear(activity);
            LLApplication.refreshUser(user);
        }
        super.finish();
    }

    private void initView() {
        this.initLoadViews();
        this.viewPager = findView(R.id.viewpager);
        // With the back layout hidden, the action bar offers no way to leave the guide.
        this.backLayout.setVisibility(View.GONE);
        pagerAdapter = new GuidePagerAdapter(fragmentManager);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(new PageChangeListener());
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        // When the page is already current, ViewPager fires no onPageSelected, so the fragments
        // are told directly. Otherwise the page change calls back into this method with a matching
        // index, which then updates the fragments.
        if (index == this.viewPager.getCurrentItem()) // 如果要求的和当前的就是同一个且已被创建
            updatePagerFragments(index);
        else
            // 为了防止多次调用回调事件
            this.viewPager.setCurrentItem(index);
        this.setTitleText(pageTitles[index]);
    }

    public void setState(String state) {
        this.state = state;
        submitGuide(0, 0);
    }

    private void updatePagerFragments(int index) {
        // The PagerFragment at index gets onPageShown; every other one gets onPageHidden.
        for (int i = 0; i != pagerAdapter.getCount(); ++i) {
            Fragment f = pagerAdapter.getItem(i);
            if (f instanceof PagerFragment) {
                PagerFragment pf = (PagerFragment) f;
                if (i == index) {
                    pf.onPageShown();
                } else {
                    pf.onPageHidden();
                }
            }
        }
    }

    private class GuidePagerAdapter extends FragmentPagerAdapter {
        /**
         * The fragments are built once here and getItem returns these same instances, so
         * updatePagerFragments reaches the live pages.
         */
        private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
            mFragments.add(new Guide1Fragment());
            mFragments.add(new Guide2Fragment());
            mFragments.add(new Guide3Fragment());
            mFragments.add(new Guide4Fragment());
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int index) {
            setCurrentItem(index);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }


    /**
     * 提交基本信息
     */
    private void submitGuide(int reqType, int type) {
        if (guideRequest == null) {
            guideRequest = new JsonObjectCallback(this, true);
        }
        // Sent with reqType 0, so onRequestEnd takes the branch that dismisses the loading dialog.
        guideRequest.request(reqType, type);
    }

    @Override
    public void onJsonObjectLoaded(int pageType, int reqType, boolean success, String message,
                                   JSONObject json) {
        // The server message is shown whether or not the submit succeeded.
        showToast(message);
        if (success) {
            this.submitted = true;
            // submitted is set first, so the finish() in the delayed task restores the login
            // instead of clearing it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity2(MainActivity.class);
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public String getRequestUrl(int pageType) {
        return ApiUrls.ssoWorkersInfoUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int pageType, int reqType, Bundle b) {
        return new HashMap<String, String>();
    }

    @Override
    public JSONObject getRequestBody(int pageType, int reqType, Bundle b) {
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.putOpt("sex", this.map.get("sex"));
            userInfo.putOpt("birthday", this.map.get("birthday"));
            // The same state value goes under both "state" and "status".
            userInfo.putOpt("state", "" + state);
            userInfo.putOpt("status", "" + state);
            jsonObj.putOpt("userInfo", userInfo);
            JSONObject work = new JSONObject();
            JSONObject workSN = new JSONObject();
            // Both branches read the "hope" and "hope_sn" lists; only the key they go under
            // changes.
            if("1".equals(state)){
                work.putOpt("experience", new JSONArray((List<String>) this.map.get("hope")));
                workSN.putOpt("experience", new JSONArray((List<String>) this.map.get("hope_sn")));
            }else {
                work.putOpt("hope", new JSONArray((List<String>) this.map.get("hope")));
                workSN.putOpt("hope", new JSONArray((List<String>) this.map.get("hope_sn")));
            }
            jsonObj.putOpt("work", work);
            jsonObj.putOpt("workSN", workSN);
            jsonObj.putOpt("token", this.user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error yields a null body.
            jsonObj = null;
        }
        return jsonObj;
    }

    @Override
    public void onRequestStart(int pageType, int reqType) {
        // submitGuide sends reqType 0, so from this class only the else branch of onRequestEnd
        // runs.
        if (reqType == 2) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onRequestEnd(int pageType, int reqType, boolean success) {
        if (reqType == 2) {
            recyclerView.setRefreshing(false);
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onError(int pageType, int reqType, String msg) {
        super.onError(pageType, reqType, msg);
    }

}
