/*
 * Runs the launch screen: it shows the start-page ad cached in preferences and refreshes both the
 * start ad and a home dialog ad from the ad platform. After 2.5 seconds it moves on to the next
 * screen. Both ad requests use this activity as their listener and are told apart by tag: 0 for
 * the start ad and dialogAdSpaceId for the dialog ad. Each response is saved to preferences as raw
 * JSON array text. setData runs once from the cache at start and again whenever a start-ad
 * response arrives, while the dialog-ad text is only stored here.
 */
package com.b446055391.wvn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.AdCommonBean;
import com.bellerio.wvn.config.ApiUrls;
import com.bellerio.wvn.config.AppConfig;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.request.JsonArrayCallback;
import com.b446055391.app.utils.AdClickHandler;
import com.b446055391.app.utils.CommonUtils;
import com.b446055391.app.utils.ImageLoaderUtils;
import com.b446055391.app.utils.PrefsHelper;
import com.tencent.bugly.Bugly;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartActivity extends BaseActionbarActivity implements JsonArrayCallback.JsonArrayListener {

    private ImageView launchImage;
    private JsonArrayCallback adRequest;
    private JsonArrayCallback dialogRequest;
    private AdCommonBean adBean;
    private AdClickHandler adClickHandler;
    /**
     * Tag for the dialog-ad request. onJsonArrayLoaded compares against it to route that response,
     * and since it is not 0, getRequestParams asks for the HOME_DIALOG_APP slot.
     */
    private int dialogAdSpaceId = 283;
    /**
     * Saved city code, read in onCreate; "0" is the default when nothing is saved, and
     * getRequestParams sends an empty city in place of it.
     */
    private String cityLongCode = "0";
    /**
     * Holds the delayed jump so that onDestroy can cancel it.
     */
    private final Handler jumpHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityLongCode = PrefsHelper.getString(activity, "home_page_city_longcode", cityLongCode);
        logPushId();
        setContentView(R.layout.activity_start);
        adClickHandler = new AdClickHandler(this);
        initView();
        // setData must follow initView because it loads into launchImage; it shows the cached ad
        // before the network refresh starts.
        setData();
        requestStartAd();
        requestDialogAd();
        initStatusBar();
        delayedJump();
    }

    private void initView() {
        launchImage = findView(R.id.iv_launch);
        setOnClickListener(launchImage);
    }


    //打印推送注册ID
    private void logPushId() {
        //小米ID
        CommonUtils.logString("miID = " + MiPushClient.getRegId(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_launch:
                // adBean is set only when the cached ad list parsed to at least one entry,
                // otherwise a tap does nothing; tapping never cancels the pending jump.
                if (adBean != null && adClickHandler != null) {
                    adClickHandler.openAd(adBean);
                }
                break;
        }
    }

    private void setData() {
        // The stored value is JSON array text written by onJsonArrayLoaded. Only the first element
        // is used, and its content field becomes the image URL.
        String imageUrl = PrefsHelper.getString(activity, Constants.START_PAGE_AD, "");
        if (!isEmpty(imageUrl)) {
            try {
                List<AdCommonBean> infoSectionBeanList = JSON.parseArray(imageUrl, AdCommonBean.class);
                if (!isEmpty(infoSectionBeanList)) {
                    imageUrl = infoSectionBeanList.get(0).getContent();
                    adBean = infoSectionBeanList.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // R.drawable.launch is handed to the loader together with the URL; with nothing cached,
        // the URL is the empty string.
        ImageLoaderUtils.loadImageDirect(launchImage, imageUrl, R.drawable.launch);
    }


    private void requestStartAd() {
        if (adRequest == null) {
            adRequest = new JsonArrayCallback(this, true);
        }
        // Tag 0 marks the start-ad request, both in getRequestParams and in onJsonArrayLoaded.
        adRequest.request(0, 0);
    }

    private void requestDialogAd() {
        if (dialogRequest == null) {
            dialogRequest = new JsonArrayCallback(this, true);
        }
        dialogRequest.request(dialogAdSpaceId, 0);
    }

    /**
     * Chooses the target once, before posting. A stored SHOW_WELCOME_GUIDE of 0, which is also the
     * default when unset, leads to WelcomeActivity; any other value leads to MainActivity. After
     * 2500 ms the runnable starts the target and finishes this activity, except that the "testin"
     * app channel always goes straight to MainActivity.
     */
    public void delayedJump() {
        final Class<?> finalClass;
        int b = PrefsHelper.getInt(activity, Constants.SHOW_WELCOME_GUIDE, 0);
        if (b == 0) {
            finalClass = WelcomeActivity.class;
        } else {
            finalClass = MainActivity.class;
        }
        jumpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("testin".equals(Bugly.getAppChannel())) {
                    startActivity2(MainActivity.class);
                } else {
                    startActivity2(finalClass);
                }
                finish();
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending jump, so a launch screen closed early does not start the next screen
        // afterwards.
        jumpHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public String getRequestUrl(int tag) {
        return ApiUrls.advertPlatformQueryUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int tag, int page, Bundle extras) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("exposureCount", "0");
        params.put("mediaNum", "LLTX_APP");
        params.put("city", "0".equals(cityLongCode) ? "" : cityLongCode);
        params.put("os", "android");
        params.put("latitude", AppConfig.latitude);
        params.put("longitude", AppConfig.longitude);
        params.put("salt", "");
        params.put("sign", "");
        params.put("exposureCount", "0");
        params.put("number", "1");
        // A logged-in user with both account and token set is identified by account. Everyone else
        // falls back to the device id plus the fixed token "LLTX".
        if (!LLApplication.getInstance().isLogin() || isEmpty(LLApplication.getUser_2().getAccount()) || isEmpty(LLApplication.getUser_2().getToken())) {
            params.put("deviceNum", LLApplication.DEVICE_ID);
            params.put("token", "LLTX");
        } else {
            params.put("deviceNum", LLApplication.getUser_2().getAccount());
        }
        // Only tag 0 asks for the start slot; every other tag, including dialogAdSpaceId, asks for
        // the dialog slot.
        if (tag == 0) {
            params.put("spaceNum", "START_AD_APP");
        } else {
            params.put("spaceNum", "HOME_DIALOG_APP");
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int tag, int page, Bundle extras) {
        return null;
    }

    @Override
    public void onJsonArrayLoaded(int tag, int page, boolean success, String errorMsg, JSONArray data) {
        // A null array is stored as an empty string, which clears the cached ad; setData then
        // redisplays from what was just saved.
        if (tag == 0) {
            String imgUrl="";
            if(data!=null){
                imgUrl=data.toString();
            }
            PrefsHelper.putString(activity, Constants.START_PAGE_AD, imgUrl);
            setData();
        } else if (tag == dialogAdSpaceId) {
            String dialogString="";
            if(data!=null){
                dialogString = data.toString();
            }
            PrefsHelper.putString(activity, Constants.HOME_PAGE_DIALOG_AD, dialogString);
        }




    }

    @Override
    public void onRequestStart(int tag, int page) {

    }

    @Override
    public void onRequestEnd(int tag, int page, boolean success) {

    }

}
