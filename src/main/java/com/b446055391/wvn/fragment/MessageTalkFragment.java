/*
 * Hosts the RongIM conversation list and fills in missing contact names and avatars. initView sets
 * the list's display URI, then fetches the conversations and queues the target id of each one
 * whose title is empty or just repeats that id. The queue is worked one account at a time: the
 * head of pendingAccountIds is the account being fetched, getRequestParams reads it, and each
 * response or error removes it and starts the next. A fetched profile that has an avatar is pushed
 * into RongIM's user info cache.
 */
package com.b446055391.wvn.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.R;
import com.b446055391.wvn.base.BaseLazyFragment;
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

public class MessageTalkFragment extends BaseLazyFragment implements JsonObjectCallback.JsonObjectListener {
    private JsonObjectCallback userInfoRequest;
    /**
     * Queue of account ids still to look up, in arrival order; index 0 is the one being fetched.
     */
    private List<String> pendingAccountIds = new ArrayList<>();
    /**
     * True while a lookup is outstanding, so enqueueAccount only adds to the queue instead of
     * starting a second request.
     */
    private boolean requestRunning = false;

    @Override
    public void onLazyLoad() {
        currentPage = 1;
        requestMessages(1, 2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_concat_list, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // The conversation list is a child fragment declared in the layout, so this lookup needs
        // rootView to be inflated first.
        ConversationListFragment fragment = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.conversationlist);
        // Each type's query flag sets whether its conversations are grouped into one entry:
        // private, group and both public service kinds show singly, system ones are grouped.
        Uri uri = Uri.parse("rong://" + activity.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//群组
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//订阅号
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统 会话是否聚合显示
                .build();
        fragment.setUri(uri);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadConversations();
            }
        }).run();
    }

    /**
     * Ignores empty ids and starts a request only when none is running; an id already queued is
     * queued again.
     */
    private void enqueueAccount(String accoundId) {
        if (!isEmpty(accoundId)) {
            pendingAccountIds.add(accoundId);
            if (!requestRunning) {
                startNextRequest();
            }
        }
    }

    /**
     * 获取对话列表
     */
    private void loadConversations() {
        // Only conversations whose title is empty or equals the target id are queued for a profile
        // lookup; errors are only logged.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                logWithTag("getConversationList ====");
                if (!isEmpty(conversations)) {
                    for (int i = 0; i < conversations.size(); i++) {
                        logWithTag("targetId:===" + conversations.get(i).getTargetId());
                        logWithTag("targetTitle:===" + conversations.get(i).getConversationTitle());
                        if (isEmpty(conversations.get(i).getConversationTitle())
                                || conversations.get(i).getTargetId().equals(conversations.get(i).getConversationTitle())) {
                            enqueueAccount(conversations.get(i).getTargetId());
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                logWithTag(JSON.toJSONString(errorCode));
            }
        });
    }

    /**
     * Does nothing on an empty queue, which ends the chain started by enqueueAccount.
     */
    private synchronized void startNextRequest() {
        if (pendingAccountIds.size() > 0) {
            requestUserInfo();
        }
    }

    /**
     * Drops the account just answered before starting the next, so getRequestParams sees the next
     * id at index 0.
     */
    private synchronized void finishRequest() {
        if (pendingAccountIds.size() > 0) {
            pendingAccountIds.remove(0);
        }
        startNextRequest();
    }

    private void requestUserInfo() {
        if (userInfoRequest == null) {
            userInfoRequest = new JsonObjectCallback(this, true);
        }
        // requestRunning is set after request returns, and both response handlers clear it before
        // advancing the queue.
        userInfoRequest.request(0, 0, true);
        requestRunning = true;
    }

    @Override
    public void onError(int type, int loadMode, String error) {
        // A failed lookup still advances the queue, so one bad account does not stall the rest.
        super.onError(type, loadMode, error);
        requestRunning = false;
        finishRequest();
    }

    @Override
    public void onJsonObjectLoaded(int type, int loadMode, boolean isSuccess, String message, JSONObject response) {
        requestRunning = false;
        if (isSuccess) {
            // Reads the userInfo object of the response; profiles without an avatar are skipped,
            // and a failure while building UserInfo is caught so the queue still advances.
            UserInfoBean userInfoBean = JsonUtils.parseObject(response, UserInfoBean.class, "userInfo");
            if (!isEmpty(userInfoBean) && !isEmpty(userInfoBean.getAvatar())) {
                try {
                    // The cache entry is keyed by the account id as a string, with the nickname
                    // and the avatar URI.
                    UserInfo userInfo = new UserInfo("" + userInfoBean.getAccountId(), userInfoBean.getNickName(), Uri.parse(userInfoBean.getAvatar()));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        logWithTag(message);
        finishRequest();
    }

    @Override
    public String getRequestUrl(int type) {
        return ApiUrls.workersMeByAccountIdUrl;
    }

    @Override
    public Map<String, String> getRequestParams(int type, int loadMode, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        // Always asks for the head of the queue; requestUserInfo is reached only from
        // startNextRequest, which first checks the queue is not empty.
        map.put("accountId", pendingAccountIds.get(0));
        return map;
    }

    @Override
    public JSONObject getRequestBody(int type, int loadMode, Bundle bundle) {
        return null;
    }

    @Override
    public void onRequestStart(int type, int loadMode) {

    }

    @Override
    public void onRequestEnd(int type, int loadMode, boolean isSuccess) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_load_tip:
                if (checkLogin(true)) {
                    currentPage = 1;
                    showLoadingState();
                    requestMessages(1, 1);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        currentPage = 1;
        requestMessages(1, 2);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    private void requestMessages(int type, int loadMode) {
        if (requireLogin()) {

        }
    }

}
