/*
 * Handles a tap on an ad bean by its attach type. Type 1 treats attach as a URL and opens it in
 * ShareWebDetailActivity, adding location when known. Type 2 parses attach as JSON and routes by
 * contentType to a topic, a job page, a photo viewer or a WeChat mini program. A null bean or any
 * other type does nothing. The WeChat API is created on first use and reused by this instance.
 */
package com.b446055391.wvn.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.b446055391.wvn.activity.PhotoActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.activity.TopicDetailActivity;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.bean.AdCommonBean;
import com.b446055391.wvn.bean.JobDetailBean;
import com.b446055391.wvn.config.Config;
import com.b446055391.wvn.config.Constants;
import com.b446055391.wvn.config.UrlApi;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 点击公共广告
 */
public class CommonAdEvent {

    private BaseActivity activity;
    private IWXAPI api;

    public CommonAdEvent(BaseActivity activity){
        this.activity = activity;
    }

    /**
     * 点击广告，并跳转,1-地址跳转webview,2-按内容类型跳转
     * @param bean 广告位实体类
     */
    public void OnClickCommonAd(AdCommonBean bean){
        if (bean != null) {
            if (bean.getAttachType() == 1) { // 1-地址跳转webview
                if (!CommonUtils.isEmpty(bean.getAttach())) {
                    String url = bean.getAttach();
                    // Location is appended only when both coordinates are set and the latitude
                    // differs from the fixed value compared here.
                    if (!CommonUtils.isEmpty(Config.latitude) && !"22.8176929356".equals(Config.latitude)
                            && !CommonUtils.isEmpty(Config.longitude) && !CommonUtils.isEmpty(url) ) {
                        if (!url.contains("?")) {
                            url = url + "?";
                        }
                        try {
                            url += "&lat=" + URLEncoder.encode(Config.latitude, "utf-8")
                                    + "&lng=" + URLEncoder.encode(Config.longitude, "utf-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    activity.startActivity(ShareWebDetailActivity.class, "title", "工友之家", "url", url);
                }
            }
            else if (bean.getAttachType() == 2) { // 2-按内容类型跳转
                try {
                    // A null or malformed attach either throws here or yields null so that
                    // containsKey throws; the catch handles both.
                    JSONObject object = JSONObject.parseObject(bean.getAttach());
                    if (object.containsKey("contentType")) {
                        String contentType = object.getString("contentType");
                        if ("bbs".equals(contentType)) {//话题
                            // fastjson getIntValue returns 0 when topicId is missing, so the topic
                            // screen then receives id 0.
                            activity.startActivity(TopicDetailActivity.class,
                                    "id", object.getIntValue("topicId"));
                        }
                        else if ("job".equals(contentType)) {//工单
                            int id = object.getIntValue("jobId");
                            // The job URL is URL_WEB_JOB with the id appended, e.g. jobId 42 gives
                            // URL_WEB_JOB + "42"; a missing jobId gives 0.
                            activity.startActivity(ShareWebDetailActivity.class,
                                    "id", id, "url", UrlApi.URL_WEB_JOB + id );
                        }
                        else if ("picture".equals(contentType) && object.getJSONArray("pictures") != null) { // 图片
                            // Each entry is converted with toString and wrapped in a JobDetailBean
                            // so PhotoActivity opens at the first image.
                            JSONArray jsarr = object.getJSONArray("pictures");
                            List<String> mlist = new ArrayList<>();
                            for (int i = 0; i < jsarr.size(); i++) {
                                mlist.add(jsarr.get(i).toString());
                            }
                            JobDetailBean bean2 = new JobDetailBean();
                            bean2.setImg(mlist);
                            activity.startActivity(PhotoActivity.class,
                                    "bean", bean2, "position", 0);
                        }
                        else if ("miniProgram".equals(contentType) // 微信小程序
                                && !CommonUtils.isEmpty(object.getString("miniUserName"))) {
                            if (api == null) {
                                api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
                            }
                            if (api.isWXAppInstalled()) {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = object.getString("miniUserName");
                                req.path = object.getString("miniPath");
                                // 可选打开的小程序版本类型，0-正式版，1-测试版，2-体验版
                                req.miniprogramType = 0;
                                api.sendReq(req);
                            }
                            else {
                                activity.toast("您尚未安装微信客户端");
                                // Returning here skips the log below, which every other type 2
                                // path that does not throw reaches.
                                return;
                            }
                        }
                    }
                    CommonUtils.log(object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
