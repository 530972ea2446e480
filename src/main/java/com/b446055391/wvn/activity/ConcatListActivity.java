/*
 * Shows the chat conversation list through the RongIM list fragment and fills in missing display
 * names for its contacts. After the fragment is given a conversation-list URI, the current
 * conversations are fetched. Each conversation whose title is empty or equals its target id has
 * that id queued. The queue is worked one id at a time: the head of targetIds is sent as
 * accountId, it is removed only after the response or error, and then the next request starts,
 * while userInfoLoading keeps a second request from starting in parallel. Successful lookups that
 * have an avatar are written into RongIM's user-info cache.
 */
package com.b446055391.wvn.activity;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseActionbarActivity;
import com.b446055391.wvn.bean.UserInfoBean;
import com.bellerio.wvn.config.ApiUrls;
import com.b446055391.wvn.request.JsonObjectCallback;
import com.b446055391.app.utils.JsonUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联系人
 */
public class ConcatListActivity extends BaseActionbarActivity implements JsonObjectCallback.JsonObjectListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concat_list);
        initActionbar();
        setTitleText("联系人");
        initView();
    }

    private void initView(){
        ConversationListFragment fragment =
                (ConversationListFragment)getSupportFragmentManager().findFragmentById(R.id.conversationlist);

        // The query flags decide, per conversation type, whether its conversations are merged into
        // one aggregated entry; only system conversations are set to "true", so private, group and
        // both public-service kinds are listed one by one.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//订阅号
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统
                .build();

        fragment.setUri(uri);

        new Thread(new Runnable() {
            @Override
            public void run() {
                loadConversations();
            }
        }).run();
    }

    private void loadConversations(){
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                logMessage("getConversationList ====");
                if(!isEmpty(conversations)){
                    for(int i = 0;i<conversations.size();i++){
                        logMessage("targetId:===" + conversations.get(i).getTargetId());
                        logMessage("targetTitle:===" + conversations.get(i).getConversationTitle());
                        // A missing title, or one that just repeats the target id, means no
                        // display name is known yet, so that id is queued for a profile lookup;
                        // conversations with a real title are left alone.
                        if(isEmpty(conversations.get(i).getConversationTitle()) || conversations.get(i).getTargetId().equals(conversations.get(i).getConversationTitle())){
                            enqueueTarget(conversations.get(i).getTargetId());
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                logMessage(JSON.toJSONString(errorCode));
            }
        });
    }

    private List<String> targetIds = new ArrayList<>();
    /**
     * Appends a non-empty id and starts a request only when none is in flight; otherwise the
     * running request's completion reaches it through finishCurrentTarget. Duplicate ids are not
     * filtered and are looked up once per occurrence.
     */
    private void enqueueTarget(String targetId){
        if(!isEmpty(targetId)){
            targetIds.add(targetId);
            if(!userInfoLoading){
                processQueue();
            }
        }
    }

    private synchronized void processQueue(){
        if(targetIds.size()>0){
            requestUserInfo();
        }
    }

    /**
     * Runs after each response or error: drops the head id, which getRequestParams used for the
     * finished request, then starts the next lookup if any ids remain. Removing the head earlier
     * would make the running request send the wrong accountId.
     */
    private synchronized void finishCurrentTarget(){
        if(targetIds.size()>0){
            targetIds.remove(0);
        }
        processQueue();
    }

    private JsonObjectCallback listPresenter;
    private boolean userInfoLoading = false;
    /**
     * One callback is reused for every lookup, with act and flag both 0.
     */
    private void requestUserInfo(){
        if(listPresenter == null){
            listPresenter = new JsonObjectCallback(this,true);
        }

        listPresenter.request(0,0,true);
        userInfoLoading = true;
    }

    @Override
    public void onError(int act, int flag, String msg) {
        super.onError(act, flag, msg);
        userInfoLoading = false;
        finishCurrentTarget();
    }

    @Override
    public void onJsonObjectLoaded(int act, int flag, boolean success, String msg, JSONObject jsonObject) {
        userInfoLoading = false;
        if(success){
            // The profile is read from the "userInfo" key and cached only when it has a non-empty
            // avatar, with the numeric account id turned into the string user id. Cached or not,
            // the head id is then finished so the queue moves on.
            UserInfoBean user = JsonUtils.parseObject(jsonObject,UserInfoBean.class,"userInfo");
            if(!isEmpty(user) && !isEmpty(user.getAvatar())){
                UserInfo userInfo =  new UserInfo(user.getAccountId() + "", user.getNickName(), Uri.parse(user.getAvatar()));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        }
        logMessage(msg);
        finishCurrentTarget();
    }

    @Override
    public String getRequestUrl(int act) {
        return ApiUrls.workersMeByAccountIdUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int act, int flag, Bundle bundle) {
        Map<String,String> params = new HashMap<>();
        // Always sends the head of the queue, so this only gives the right id while a request is
        // running and the head has not been removed yet.
        params.put("accountId",targetIds.get(0));

        return params;
    }

    @Override
    public JSONObject getRequestBody(int act, int flag, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int act, int flag) {

    }

    @Override
    public void onRequestEnd(int act, int flag, boolean success) {

    }

}
