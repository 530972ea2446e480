/*
 * Turns an ad bean into navigation on the hosting activity. Attach type 1 treats the attach string
 * as a web address, appends location and opens it in the web detail screen. Type 2 parses the
 * attach as JSON and dispatches on contentType to a topic, a job or company page, a picture viewer
 * or a WeChat mini program. A null bean or any other attach type does nothing. The WeChat API
 * handle is created on first use and kept for later clicks.
 */
package com.b446055391.app.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.b446055391.wvn.activity.PhotoActivity;
import com.b446055391.wvn.activity.ShareWebDetailActivity;
import com.b446055391.wvn.activity.TopicDetailActivity;
import com.b446055391.wvn.base.BaseActivity;
import com.b446055391.wvn.bean.AdCommonBean;
import com.b446055391.wvn.bean.JobDetailBean;
import com.b446055391.wvn.config.Constants;
import com.bellerio.wvn.config.ApiUrls;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class AdClickHandler  {
    private BaseActivity activity;
    /**
     * Null until the first mini-program click, then reused for every later one.
     */
    private IWXAPI wxApi;

    public AdClickHandler(BaseActivity activity) {
        this.activity = activity;
    }

    public void openAd(final AdCommonBean bean) {
        if (bean != null) {
            if (bean.getAttachType() == 1)//网页
            {
                // A null or empty attach leaves the click without effect.
                if (!CommonUtils.isEmpty2(bean.getAttach())) {
                    String url = CommonUtils.appendLocation(bean.getAttach());
                    activity.startActivity2(ShareWebDetailActivity.class, "title", "优工家园", "url", url);
                }
            } else if (bean.getAttachType() == 2)//内容
            {
                try {
                    // Malformed JSON or any other failure in this block is caught below and only
                    // printed, so a bad attach never crashes the click.
                    JSONObject jsonObject = JSONObject.parseObject(bean.getAttach());
                    if (jsonObject.containsKey("contentType")) {
                        String contentType = jsonObject.getString("contentType");
                        if ("bbs".equals(contentType) )//圈子话题
                        {
                            // fastjson getIntValue yields 0 when topicId is absent, so the topic
                            // screen then receives id 0.
                            activity.startActivity2(TopicDetailActivity.class, "id", jsonObject.getIntValue("topicId"));
                        } else if ("job".equals(contentType) )//职位 企业
                        {
                            // jobId wins when both jobId and companyId are present; with neither,
                            // nothing opens.
                            if (jsonObject.containsKey("jobId")) {
                                int jobID = jsonObject.getIntValue("jobId");
                                activity.startActivity2(ShareWebDetailActivity.class, "id", jobID, "url", ApiUrls.webJobUrl + jobID);

                            } else if (jsonObject.containsKey("companyId")) {
                                activity.startActivity2(ShareWebDetailActivity.class, "id", jsonObject.getIntValue("companyId"), "url", ApiUrls.webCompanyUrl + jsonObject.getIntValue("companyId"));

                            }
                        } else if ("picture".equals(contentType)) {
                            if (jsonObject.getJSONArray("pictures") != null) {
                                JSONArray jsonArray = jsonObject.getJSONArray("pictures");
                                List<String> pictures = new ArrayList<>();
                                // Each element is stored through toString, so non-string entries
                                // arrive as their text form.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    pictures.add(jsonArray.get(i).toString());
                                }

                                // The picture list travels inside a JobDetailBean passed under
                                // "bean", with the viewer told to start at index 0.
                                JobDetailBean detailBean =new JobDetailBean();
                                detailBean.setImg(pictures);
                                activity.startActivity2(PhotoActivity.class,"bean",detailBean,"position",0);

                            }

                        } else if ("miniProgram".equals(contentType) && !CommonUtils.isEmpty2(jsonObject.getString("miniUserName"))) {
                            if (wxApi == null) {
                                wxApi = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
                            }
                            // Without WeChat installed a toast is shown and the method returns
                            // before the log call below.
                            if (!wxApi.isWXAppInstalled()) {
                                activity.showToast("您尚未安装微信客户端");
                                return;
                            } else {
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = jsonObject.getString("miniUserName"); // 填小程序原始id
                                req.path = jsonObject.getString("miniPath");                  //拉起小程序页面的可带参路径
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                wxApi.sendReq(req);
                            }

                        }
                    }

                    // Reached for every parsed attach, including ones with no contentType or an
                    // unmatched one.
                    CommonUtils.logString(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
