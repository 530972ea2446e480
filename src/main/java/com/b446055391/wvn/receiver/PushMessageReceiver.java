/*
 * Turns a tap on a push notification into an activity start. onReceive keeps only the
 * notification-opened action and reads the extra JSON string from the intent. targetOf maps that
 * string to an Intent for a job page, an enrollment detail, a company web page, or the main
 * screen's tab 4.
 */
package com.b446055391.wvn.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.b446055391.app.utils.ActivityLauncher;
import com.b446055391.wvn.activity.EnrollDetailActivity;
import com.b446055391.wvn.activity.MainActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.bellerio.wvn.config.ApiUrls;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息: 用户点开通知栏里的推送时打开它指向的页面. 推送附带的 JSON (EXTRA_EXTRA) 里
 * recruitId 为职位, interviewId 为报名, companyId 为企业网页; 都没有时打开消息页 (主界面 "tab" 4, 个人中心的消息).
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a null intent, is ignored, so only a tap on the notification opens
        // a page.
        if (intent == null || !JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        String extra = intent.getExtras() == null ? null : intent.getExtras().getString(JPushInterface.EXTRA_EXTRA);
        // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no calling task to join.
        context.startActivity(targetOf(context, extra).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 推送内容对应的页面
     */
    private Intent targetOf(Context context, String extra) {
        JSONObject object = null;
        try {
            // An empty extra and unparsable JSON both leave object null, so the code falls through
            // to the messages tab instead of failing.
            object = TextUtils.isEmpty(extra) ? null : JSONObject.parseObject(extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null) {
            String recruitId = object.getString("recruitId");
            String interviewId = object.getString("interviewId");
            String companyId = object.getString("companyId");
            // The keys are checked in a fixed order, so a push carrying both recruitId and
            // interviewId opens the job page. For example, {"recruitId":"12"} opens
            // ShareWebDetailActivity with id "12" and url webJobUrl + "12".
            if (!TextUtils.isEmpty(recruitId)) {
                return ActivityLauncher.createIntent(context, ShareWebDetailActivity.class, "id", recruitId, "url", ApiUrls.webJobUrl + recruitId);
            }
            if (!TextUtils.isEmpty(interviewId)) {
                return ActivityLauncher.createIntent(context, EnrollDetailActivity.class, "id", interviewId);
            }
            // companyId goes on as an int, so it must be all digits. A value like "a7" skips this
            // branch and lands on the messages tab.
            if (!TextUtils.isEmpty(companyId) && TextUtils.isDigitsOnly(companyId)) {
                return ActivityLauncher.createIntent(context, ShareWebDetailActivity.class, "id", Integer.parseInt(companyId), "url", ApiUrls.webCompanyUrl + companyId);
            }
        }
        return ActivityLauncher.createIntent(context, MainActivity.class, "tab", 4);
    }
}
