/*
 * Shows an expert's profile and lets the logged-in user ask the expert a question or open a
 * private chat. The intent's expert bean fills the header and starts three chains of work. The
 * first loads the profile, whose reply fills the description and strengths and then triggers an
 * online-status check that labels the talk button. The second caches the expert in the IM library.
 * The third connects the current user to IM, fetching a fresh token when the stored one is missing
 * or rejected. All requests share this class as listener, and the callbacks tell them apart by
 * request code.
 */
package com.b446055391.wvn.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.base.LLApplication;
import com.b446055391.wvn.bean.CircleExpertBean;
import com.b446055391.wvn.bean.SectionBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;
import com.b446055391.app.utils.TextSpanUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用途：专家详情
 */

public class UserExpertActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener {

    private View askLayout;
    private TextView dutyText;
    private TextView companyText;
    private TextView askButton;
    private TextView nameText;
    private ImageView levelImage;
    private View actionbarContent;
    private TextView pointText;
    private TextView goodsText;
    private TextView sexText;
    private TextView sexTagText;
    private TextView jobText;
    private TextView descText;
    private View talkLayout;
    private TextView talkButton;

    /**
     * Request code of the online-status check; getRequestUrl, getRequestParams and
     * onJsonObjectLoaded each branch on it (0x000013 is 19).
     */
    private int userInfoRequestCode = 0x000013;


    private CircleExpertBean expertBean;
    private SectionBean section;

    private String account;
    /**
     * Account whose profile and status are requested; seeded from the intent bean, then replaced
     * by the id in the loaded profile before the online check runs.
     */
    private int accountId = 0;
    private int point = 4;


    /**
     * One callback per request kind, each created on first use and reused afterwards.
     */
    private JsonObjectCallback expertLoader;
    private JsonObjectCallback tokenLoader;
    private JsonObjectCallback userInfoLoader;
    private final int tokenRequestCode = 0x8;
    /**
     * Set only after a refreshed, non-empty token has been saved; from then on requestToken does
     * nothing, so a failing connect with the new token cannot start endless refreshes.
     */
    private boolean tokenRefreshed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_expert);
        initActionbar();
        setTitleText("");
        initView();
        initData();
    }

    private void initData() {

        point = getIntent().getIntExtra("point", point);

        if (getIntent().getSerializableExtra("ety") != null) {
            expertBean = (CircleExpertBean) getIntent().getSerializableExtra("ety");
            if (expertBean != null) {
                accountId = expertBean.getAccountId();
                account = expertBean.getAccount();
                // The profile request is sent before the header is filled from the bean; its reply
                // arrives later through onJsonObjectLoaded.
                requestExpert(0, 2);
                loadImage(levelImage, expertBean.getAvatar(), new int[]{R.drawable.head_boy});
                setText2(nameText, expertBean.getName());
                setText2(dutyText, expertBean.getDuty());
                setText2(companyText, expertBean.getCompany());

                // Caches the expert's name and avatar under the account id string, the same id the
                // chat uses as target; a null avatar gives a null URI rather than parsing null.
                UserInfo userInfo = new UserInfo(expertBean.getAccountId() + "", expertBean.getName() , expertBean.getAvatar() == null ? null : Uri.parse(expertBean.getAvatar()));
                // Both IM calls share one try, so an IM failure is only logged and the screen
                // stays usable.
                try{
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    connectRongIM();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if (getIntent().getSerializableExtra("sectionBean") != null) {
            section = (SectionBean) getIntent().getSerializableExtra("sectionBean");

        }
    }

    /**
     * Does nothing without a login; otherwise connects with the stored token, or requests a new
     * token when none is stored.
     */
    private void connectRongIM() {
        if (LLApplication.getInstance().isLogin()) {
            final UserInfoBean userInfoBean = LLApplication.getUser_2();
            // The avatar is parsed into a URI below, so an empty one ends the attempt before any
            // connect or token request.
            if(isEmpty(userInfoBean.getAvatar()))
                return;
            if (!isEmpty(userInfoBean.getRongToken())) {
                RongIM.connect(userInfoBean.getRongToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Log.d("TAG", "--onTokenIncorrect");
                        requestToken();
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.d("TAG", "--onSuccess" + s);
                        // Once connected, the current user's id, nickname and avatar are
                        // registered with IM.
                        UserInfo userInfo = new UserInfo(userInfoBean.getAccountId() + "", userInfoBean.getNickName() , Uri.parse(userInfoBean.getAvatar()));
                        try{
                            RongIM.getInstance().setCurrentUserInfo(userInfo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.d("TAG", "--onError" + errorCode);
                        requestToken();
                    }
                });
            } else {
                requestToken();
            }
            // The current user info is also set right away, without waiting for the connect
            // callback or a pending token request.
            UserInfo userInfo = new UserInfo(userInfoBean.getAccountId() + "", userInfoBean.getNickName() , Uri.parse(userInfoBean.getAvatar()));
            try{
                RongIM.getInstance().setCurrentUserInfo(userInfo);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        nameText = findView(R.id.tv_name);
        dutyText = findView(R.id.tv_duty);
        askLayout = findView(R.id.ll_ask);
        talkLayout = findView(R.id.ll_talk);
        askButton = findView(R.id.bt_ask);
        talkButton = findView(R.id.bt_talk);
        companyText = findView(R.id.tv_company);
        levelImage = findView(R.id.img_user_level);
        pointText = findView(R.id.tv_point);
        goodsText = findView(R.id.tv_goods);
        sexText = findView(R.id.tv_sex);
        sexTagText = findView(R.id.tv_sex_tag);
        jobText = findView(R.id.tv_job);
        descText = findView(R.id.tv_desc);
        goodsText = findView(R.id.tv_goods);
        actionbarContent = findView(R.id.actionbar_content);


        setOnClickListener(askLayout);
        setOnClickListener(talkLayout);

        setBarMarginAndTransparent(actionbarContent);

    }

    private void bindUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            setText2(descText, TextSpanUtils.trimOrEmpty(userInfoBean.getSelfDescribe()));
            setText2(goodsText, TextSpanUtils.trimOrEmpty(userInfoBean.getAdvantage()));
            // Replaces the account id with the profile's own; the online check that follows sends
            // this id as userId.
            accountId = userInfoBean.getAccountId();
            requestUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_load_tip:
                // The load-tip view resets paging and reloads the profile.
                pageIndex = 1;
                showLoading();
                requestExpert(1, 1);
                break;
            case R.id.ll_ask:
                // Asking requires login; the topic screen gets the section, the expert's account
                // id and the expert bean.
                if (checkLogin(true))
                    startActivity2(AddTopicActivity.class, "bean", section, "askExpertId", accountId, "circleExpertUser", expertBean);
                break;
            case R.id.ll_talk:
                if (checkLogin(true)) {
                    if (expertBean != null) {
                        // Chatting with oneself is refused by comparing the expert's and the
                        // user's account ids.
                        if(expertBean.getAccountId() == LLApplication.getUser_2().getAccountId()){
                            showToast("不能和自己聊天");
                            return;
                        }
                        try {
                            RongIM.getInstance().startConversation(activity, Conversation.ConversationType.PRIVATE,
                                    expertBean.getAccountId() + "", expertBean.getName() );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without an expert bean the talk entry opens the ask screen instead, with
                        // the section and account id only.
                        startActivity2(AddTopicActivity.class, "bean", section, "askExpertId", accountId);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        pageIndex = 1;
        // Pull-to-refresh resets paging and reloads the profile.
        requestExpert(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    private void requestExpert(int pageIndex, int loadType) {

        if (expertLoader == null) {
            expertLoader = new JsonObjectCallback(this, true);
        }

        expertLoader.request(pageIndex, loadType, true);
    }

    private void requestToken() {
        // Once a token has been refreshed in this screen, later connect failures request no new
        // token.
        if (!tokenRefreshed) {
            if (tokenLoader == null) {
                tokenLoader = new JsonObjectCallback(this, true);
            }
            tokenLoader.request(tokenRequestCode, 1, true);
        }
    }

    private void requestUserInfo() {
        if (userInfoLoader == null) {
            userInfoLoader = new JsonObjectCallback(this, true);
        }
        userInfoLoader.request(userInfoRequestCode, 0, true);

    }

    @Override
    public String getRequestUrl(int loadType) {
        // 19 selects the online check, 8 the token refresh, and any other value the profile
        // lookup; requestExpert's values of 0 or 1 therefore reach the profile URL.
        return userInfoRequestCode == loadType ? ApiUrls.rongCloudCheckOnlineUrl : tokenRequestCode == loadType ? ApiUrls.accountRefreshRongCloudTokenUrl : ApiUrls.workersMeByAccountIdUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int loadType, int loadDirection, Bundle moreParams) {

        Map<String, String> params = new HashMap<>();
        // The online check sends the id as userId; every other request sends it as accountId, the
        // token refresh using the logged-in user's id.
        if (loadType == userInfoRequestCode) {
            params.put("userId", accountId + "");
        } else if (loadType == tokenRequestCode) {
            params.put("accountId", LLApplication.getUser_2().getAccountId() + "");
        } else {
            params.put("accountId", accountId + "");
        }
        return params;
    }

    @Override
    public JSONObject getRequestBody(int loadType, int loadDirection, Bundle moreParams) {
        return null;
    }

    @Override
    public void onRequestStart(int loadType, int loadDirection) {

    }

    @Override
    public void onRequestEnd(int loadType, int loadDirection, boolean isSuccess) {

    }

    @Override
    public void onJsonObjectLoaded(int loadType, int loadDirection, boolean isSuccess, String message, JSONObject response) {
        if (loadType == tokenRequestCode) {
            if (isSuccess) {
                // The new token is read from the data field; an empty one leaves the stored user
                // as is and starts no reconnect.
                String token = JsonUtils.optString2(response, "data");
                if (!isEmpty(token)) {
                    UserInfoBean userInfoBean = LLApplication.getUser_2();
                    userInfoBean.setRongToken(token);
                    // The token is stored before reconnecting because connectRongIM reads it back
                    // from the application's user.
                    LLApplication.refreshUser(userInfoBean);
                    tokenRefreshed = true;
                    connectRongIM();
                }
            }
        } else if (loadType == userInfoRequestCode) {
            if (isSuccess) {
                // Only the exact string "true" counts as online; any other value, including a
                // missing field, shows offline.
                boolean result = "true".equals(JsonUtils.optString2(response, "data"));
                if(result){
                    // The talk layout is activated only when the expert is offline.
                    talkLayout.setActivated(!result);
                    talkButton.setText("在线");
                } else {
                    talkLayout.setActivated(!result);
                    talkButton.setText("离线");
                }

            }
        } else {
            if (isSuccess) {
                // Every other code is the profile load; the user object comes from the userInfo
                // field, and on failure the server message is shown.
                UserInfoBean e = JsonUtils.parseObject(response, UserInfoBean.class, "userInfo");
                bindUserInfo(e);
            } else {
                showToast(message);
            }
        }
    }
}
