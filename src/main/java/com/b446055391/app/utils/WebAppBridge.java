/*
 * Exposes app functions to page script through @JavascriptInterface methods: navigation to home,
 * map, web, resume, login, invite-code and named screens, reading token, login state, user info
 * and location, dialing, and launching a WeChat mini program. Navigation checks whether the held
 * context is a BaseActionbarActivity and starts the screen through it, otherwise from the
 * application context. appDo is one JSON-driven dispatcher keyed on "key" that returns "true" when
 * it handled the request and "false" otherwise. shareContent is not exposed to script and builds a
 * share dialog from JSON fields with defaults.
 */
package com.b446055391.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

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
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.share.ShareDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class WebAppBridge {
    private Context context;
    /**
     * Created on the first mini-program request and reused after that.
     */
    private IWXAPI wxApi;
    private Gson gson;

    public WebAppBridge(Context context) {
        this.context = context;
        gson = new Gson();
    }

    @JavascriptInterface
    public void showMess(String mess) {
        Toast.makeText(context, mess, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void gotoWebView(String url) {
        // Every tracked activity is finished before the new screen starts, so earlier tracked
        // screens are closed.
        ActivityStack.getInstance().finishAll();
        if (context instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity) context).startActivity2(MainActivity.class, "url", url);
        } else {
            // An application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
            // to start from it.
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @JavascriptInterface
    public void gotoMap(String latitude, String Longitude, String mess, String title) {
        ActivityStack.getInstance().finishAll();
        if (context instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity) context).startActivity2(MapActivity.class, "url", "");
        } else {
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MapActivity.class).putExtra("url", ""));
        }
    }

    @JavascriptInterface
    public void gotoHome() {
        ActivityStack.getInstance().finishAll();
        if (context instanceof BaseActionbarActivity) {
            ((BaseActionbarActivity) context).startActivity2(MainActivity.class, "tab", 0);
        } else {
            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class).putExtra("tab", 0));
        }
    }

    @JavascriptInterface
    public String getUserToken() {
        return LLApplication.getInstance().getUserToken();
    }

    @JavascriptInterface
    public String getLatLng() {
        // Gives a JSON object with lat and lng, both empty strings when no usable location exists.
        return gson.toJson(CommonUtils.getLocationParams());
    }

    @JavascriptInterface
    public UserInfoBean getUserInfo() {
        // Returns null when the user is not logged in.
        return (LLApplication.getInstance().isLogin() ? LLApplication.getUser_2() : null);
    }

    @JavascriptInterface
    public boolean isLogin() {
        return LLApplication.getInstance().isLogin();
    }


    @JavascriptInterface
    public String appDo(String paramsJson) {
        CommonUtils.logString("appDo==" + paramsJson);
        try {
            // org.json throws on malformed text, and the catch below turns that into "false".
            JSONObject paramObject = new JSONObject(paramsJson);
            if (paramObject.has("key")) {
                // gotoHome and goHome are aliases for the same action.
                if ("gotoHome".equals(paramObject.get("key")) || "goHome".equals(paramObject.get("key"))) {
                    gotoHome();
                    return "true";
                } else if ("callPhone".equals(paramObject.get("key")) && paramObject.get("phone") != null) {
                    // Both branches dial; they differ only in which context starts the dialer.
                    if (context instanceof BaseActionbarActivity) {
                        CommonUtils.callPhone(context, paramObject.getString("phone"));
                    } else {
                        CommonUtils.callPhone(LLApplication.getInstance().getApplicationContext(), paramObject.getString("phone"));
                    }
                    return "true";
                } else if ("showService".equals(paramObject.get("key")) && paramObject.get("show") != null) {
                    // Only the string "true" reveals the buttons; a JSON boolean true is not equal
                    // to it and hides them. "true" is returned even when the context is not a
                    // ShareWebDetailActivity.
                    if (context instanceof ShareWebDetailActivity) {
                        ((ShareWebDetailActivity) context).setCallButtonsVisible("true".equals(paramObject.get("show")));
                    }
                    return "true";
                } else if ("getUserInfo".equals(paramObject.get("key"))//获取用户信息
                        ) {
                    // Logged-out users get an empty string rather than JSON.
                    if (LLApplication.getInstance().isLogin()) {
                        UserInfoBean info = getUserInfo();
                        return gson.toJson(info);
                    }
                    return "";
                } else if ("resume".equals(paramObject.get("key"))//跳转简历
                        ) {
                    if (context instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity) context).startActivity2(UserInfoActivity.class);
                    } else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), UserInfoActivity.class));
                    }
                    return "true";
                } else if ("login".equals(paramObject.get("key"))//跳转登录
                        ) {
                    if (context instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity) context).startActivity2(LoginActivity.class, "from", "web");
                    } else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), LoginActivity.class).putExtra("from", "web"));
                    }
                    return "true";
                } else if ("agent".equals(paramObject.get("key"))//跳转代理
                        ) {
                    if (context instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity) context).startActivity2(MainActivity.class, "tab", 2);
                    } else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), MainActivity.class));
                    }
                    return "true";
                } else if ("miniProgram".equals(paramObject.get("key")) )//小程序跳转
                {
                    // A missing miniUserName throws in get and ends in "false"; an empty one skips
                    // to the final "false".
                    if (!CommonUtils.isEmpty2(paramObject.get("miniUserName"))) {
                        if (wxApi == null) {
                            wxApi = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
                        }
                        // If the context is not a BaseActivity the cast in the toast branch throws
                        // and the catch returns "false".
                        if (!wxApi.isWXAppInstalled()) {
                            ((BaseActivity) context).showToast("您尚未安装微信客户端");
                        } else {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = paramObject.getString("miniUserName"); // 填小程序原始id
                            // optString tolerates a missing miniPath, giving an empty path after
                            // trimming.
                            req.path = CommonUtils.trimOrEmpty(paramObject.optString("miniPath"));                  //拉起小程序页面的可带参路径
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            wxApi.sendReq(req);
                        }
                        // Returned whether the mini program was launched or only the toast was
                        // shown.
                        return "true";
                    }
                } else if ("shareCode".equals(paramObject.get("key")))//推荐码
                {
                    if (context instanceof BaseActionbarActivity) {
                        ((BaseActionbarActivity) context).startActivity2(InviteCodeActivity.class);
                    } else {
                        LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), InviteCodeActivity.class));
                    }
                    return "true";
                } else if ("activity".equals(paramObject.get("key")) && paramObject.has("activity"))//跳转指定页面
                {
                    String activityName = paramObject.getString("activity");
                    // Names must end in Activity and exceed 10 characters; a bare "LoginActivity"
                    // passes this check, but Class.forName needs a fully qualified name, so it
                    // throws and the result is "false".
                    if (activityName != null && activityName.endsWith("Activity") && activityName.length() > 10) {
                        Class nextIntent = Class.forName(activityName);

                        if (context instanceof BaseActionbarActivity) {
                            ((BaseActionbarActivity) context).startActivity2(nextIntent);
                        } else {
                            LLApplication.getInstance().getApplicationContext().startActivity(new Intent(LLApplication.getInstance().getApplicationContext(), nextIntent));
                        }
                        return "true";
                    }
                }
            }
            // Reached when key is missing or unrecognised, or when a branch's own condition
            // failed.
            return "false";
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
    }

    public void shareContent(BaseActivity baseActivity, String paramsJson) {
        // These defaults stay in place for every field the JSON leaves empty or missing.
        String webUrl = ApiUrls.webJobUrl;
        String shareIcon = "";
        String title = "优工家园";
        String content = "加入优工家园，找工无忧，送工有奖！";
        try {
            // fastjson reads the JSON into a string map; each field overrides its default only
            // when non-empty, and a parse failure leaves all defaults.
            Map<String, String> map = com.alibaba.fastjson.JSON.parseObject(paramsJson,
                    new com.alibaba.fastjson.TypeReference<Map<String, String>>() {
                    });
            if (!TextUtils.isEmpty(map.get("url"))) {
                webUrl = map.get("url");
            }
            if (!TextUtils.isEmpty(map.get("title"))) {
                title = map.get("title");
            }
            if (!TextUtils.isEmpty(map.get("content"))) {
                content = map.get("content");
            }
            if (!TextUtils.isEmpty(map.get("shareIcon"))) {
                shareIcon = map.get("shareIcon");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is built after the try, so it is constructed even from unreadable input;
        // shareIcon stays empty when none was given.
        ShareDialog dialog = new ShareDialog(baseActivity, webUrl, content, title);
        dialog.setImageUrl(shareIcon);
    }
}
