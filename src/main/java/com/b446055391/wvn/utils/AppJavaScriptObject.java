/*
 * Exposes methods to JavaScript in a WebView so page scripts can navigate the app, read login
 * state and user data, show toasts and open a WeChat mini program. Each navigation method first
 * finishes every activity tracked by AppManagerUtils. It then starts the target through the
 * BaseActionbarActivity helper when the held context is one, or through the application context
 * otherwise. appDo is a single dispatcher: it parses a JSON command, runs the branch for its "key"
 * and returns "true", the user info as JSON, or "false". The WeChat API handle is created on the
 * first mini-program request and then reused.
 */
package com.b446055391.wvn.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.b446055391.wvn.activity.InviteCodeActivity;
import com.b446055391.wvn.activity.LoginActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.MapActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.activity.UserInfoActivity;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.config.UrlApi;
import com.b446055391.wvn.third.ShareUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * js调用android代码的桥梁
 *
 */
public class AppJavaScriptObject {
    /**
     * Context the bridge was built with; its concrete type decides whether activity helpers or the
     * application context start the next screen.
     */
    private Context mContxt;

    /**
     * 微信接口（用于打开小程序）
     */
    private IWXAPI api;
    /**
     * Used only by the getUserInfo branch of appDo to serialise the user bean.
     */
    private Gson gson = new Gson();

    public AppJavaScriptObject(Context contxt) {
        this.mContxt = contxt;
    }

    @JavascriptInterface
    public void showMess(String str) {
        Toast.makeText(mContxt, str, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void gotoWebView(String url) {
        // Finishes every tracked screen before launching, so back navigation cannot return to
        // them; the page URL travels in the "url" extra.
        AppManagerUtils.getInstance().finishAllActivity();
        if (mContxt instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity)mContxt).startActivity(MainActivity.class, "url", url);
        }
        else {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
            // because there is no existing activity task to join.
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @JavascriptInterface
    public void gotoMap(String title, String content, String lat, String lon) {
        // Same finish-then-launch pattern as gotoWebView, targeting MapActivity with an empty
        // "url" extra.
        AppManagerUtils.getInstance().finishAllActivity();
        if (mContxt instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity)mContxt).startActivity(MapActivity.class, "url", "");
        }
        else {
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MapActivity.class).putExtra("url", ""));
        }
    }

    @JavascriptInterface
    public void gotoHome() {
        AppManagerUtils.getInstance().finishAllActivity();
        // Returns to MainActivity with tab index 0 after the tracked stack is cleared.
        if (mContxt instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity)mContxt).startActivity(MainActivity.class, "tab", 0);
        }
        else {
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class).putExtra("tab", 0));
        }
    }

    /**
     * 获取userToken
     * @return userToken
     */
    @JavascriptInterface
    public String getUserToken() {
        // Reads from the application singleton, so the value reflects the session at the moment of
        // the call.
        return LLApplication.getInstance().getUserToken();
    }

    /**
     * 获取用户信息类
     * @return UserInfoBean
     */
    @JavascriptInterface
    public UserInfoBean getUserInfo() {
        return LLApplication.getUser_2();
    }

    /**
     * 是否已登录
     * @return 登陆状态
     */
    @JavascriptInterface
    public boolean isLogin() {
        return LLApplication.getInstance().isLogin();
    }

    /**
     * app调用方法
     * @param params 方法名(key)
     */
    @JavascriptInterface
    public String appDo(String params) {
        CommonUtils.log("appDo==" + params);
        // Default reply; every branch that handles its key returns it unchanged, except
        // getUserInfo, which replaces it with JSON.
        String aa = "true";
        try {
            // Malformed JSON throws here and ends in the catch, giving "false"; for example
            // {"key":"login"} opens LoginActivity with from=web and returns "true".
            JSONObject jsonpObject = new JSONObject(params);
            if (jsonpObject.has("key")) {
                // "gotoHome" and "goHome" are both accepted as the same command.
                if ("gotoHome".equals(jsonpObject.get("key")) || "goHome".equals(jsonpObject.get("key"))) {
                    gotoHome();
                    return aa;
                }
                else if ("callPhone".equals(jsonpObject.get("key")) && jsonpObject.get("phone") != null) {
                    // org.json get throws when "phone" is absent, so a missing number goes to the
                    // catch and returns "false" rather than failing the null check.
                    if (mContxt instanceof BaseActionbarActivity) {
                        CommonUtils.callup(mContxt, jsonpObject.getString("phone"));
                    }
                    else {
                        CommonUtils.callup(LLApplication.getInstance().getApplicationContext(), jsonpObject.getString("phone"));
                    }
                    return aa;
                }
                else if ("showService".equals(jsonpObject.get("key")) && jsonpObject.get("show") != null) {
                    // Only a ShareWebDetailActivity host reacts; the buttons show only when "show"
                    // is the string "true", so a JSON boolean true counts as hidden.
                    if (mContxt instanceof ShareWebDetailActivity) {
                        ((ShareWebDetailActivity)mContxt).setCallButtonsVisible("true".equals(jsonpObject.get("show")));
                    }
                    return aa;
                }
                else if ("getUserInfo".equals(jsonpObject.get("key"))) {
                    UserInfoBean user = getUserInfo();
                    // Gson writes the literal text null when no user is stored, and that text is
                    // returned in place of "true".
                    aa = gson.toJson(user);
                    return aa;
                }
                else if ("resume".equals(jsonpObject.get("key"))) {
                    // The "resume" key opens UserInfoActivity.
                    if (mContxt instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity)mContxt).startActivity(UserInfoActivity.class);
                    }
                    else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), UserInfoActivity.class));
                    }
                    return aa;
                }
                else if ("login".equals(jsonpObject.get("key"))) {
                    if (mContxt instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity)mContxt).startActivity(LoginActivity.class, "from", "web");
                    }
                    else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), LoginActivity.class).putExtra("from", "web"));
                    }
                    return aa;
                }
                else if ("agent".equals(jsonpObject.get("key"))) {
                    // The "agent" key opens MainActivity on tab 2.
                    if (mContxt instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity)mContxt).startActivity(MainActivity.class, "tab", 2);
                    }
                    else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class).putExtra("tab", 2));
                    }
                    return aa;
                }
                else if ("miniProgram".equals(jsonpObject.get("key"))) {// 微信小程序
                    // An empty miniUserName skips this block without returning, so the call ends
                    // with "false".
                    if (!CommonUtils.isEmpty(jsonpObject.get("miniUserName"))) {
                        if (api == null) {
                            api = WXAPIFactory.createWXAPI(mContxt, Constants.APP_ID);
                        }
                        // When WeChat is missing, the toast needs a BaseActivity context; any
                        // other context makes the cast throw, which the catch turns into "false".
                        if (api.isWXAppInstalled()) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = jsonpObject.getString("miniUserName");
                            // getString throws when "miniPath" is absent, so a request without a
                            // path returns "false".
                            req.path = CommonUtils.changeStrNull(jsonpObject.getString("miniPath"));
                            // 可选打开的小程序版本类型，0-正式版，1-测试版，2-体验版
                            req.miniprogramType = 0;
                            api.sendReq(req);
                            return aa;
                        }
                        else {
                            ((BaseActivity)mContxt).toast("您尚未安装微信客户端");
                            return aa;
                        }
                    }
                }
                else if ("shareCode".equals(jsonpObject.get("key"))) {// 我的邀请码
                    if (mContxt instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity)mContxt).startActivity(InviteCodeActivity.class);
                    }
                    else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), InviteCodeActivity.class));
                    }
                    return aa;
                }
                else if ("activity".equals(jsonpObject.get("key")) && jsonpObject.has("activity")) {// 跳转至某个页面
                    String activity = jsonpObject.getString("activity");
                    // The name must be a fully qualified class ending in "Activity" and longer
                    // than ten characters, e.g. com.b446055391.wvn.activity.MapActivity;
                    // Class.forName throws for unknown names, giving "false".
                    if (activity != null && activity.endsWith("Activity") && activity.length() > 10) {
                        Class demo = Class.forName(activity);
                        if (mContxt instanceof BaseActionbarActivity) {
                            ((BaseActionbarActivity)mContxt).startActivity(demo);
                        }
                        else {
                            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), demo));
                        }
                        return aa;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for unknown keys, for branches whose preconditions fail, and after any caught
        // exception.
        return "false";
    }

    /**
     * Not exposed to JavaScript; takes share fields from a JSON map, keeps each default where a
     * key is missing or empty, then passes them to ShareUtil.
     */
    public void shareApp(BaseActivity mContext, String params) {// 分享app
        String url = UrlApi.URL_WEB_JOB;
        String title = "工友之家";
        String content = "加入工友之家，找工无忧，送工有奖！";
        String shareIcon = "";
        try {
            // Parsing comes before any field is copied, so a parse failure is caught and the share
            // goes ahead with all defaults.
            Map<String, String> appShare = JSON.parseObject(params,new TypeReference< Map<String, String>>(){});
            if (!TextUtils.isEmpty(appShare.get("url"))) {
                url = appShare.get("url");
            }
            if (!TextUtils.isEmpty(appShare.get("title"))) {
                title = appShare.get("title");
            }
            if (!TextUtils.isEmpty(appShare.get("content"))) {
                content = appShare.get("content");
            }
            if (!TextUtils.isEmpty(appShare.get("shareIcon"))) {
                shareIcon = appShare.get("shareIcon");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // shareIcon stays empty unless the caller supplied one.
        new ShareUtil(mContext, url, content, title).setShareIconUrl(shareIcon);
    }
}
