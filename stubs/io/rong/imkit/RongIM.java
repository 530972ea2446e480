// Stand-in for RongCloud's IM kit (not served here; a network service): an in-memory IM that
// holds the conversations opened and the texts sent during this run, and the user profiles the
// app gives it; nothing goes over the network and no one answers.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Keeps conversations, texts and profiles in memory for this run, and tells registered listeners
 * of each change on the main thread; unlike RongCloud's kit, it talks to no server, so no message
 * is delivered or received.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final List<Runnable> changeListeners = new ArrayList<>();
    private UserInfo currentUser;
    private String connectedUserId;

    /**
     * Does nothing in this stub, where RongCloud's init sets up the SDK with the app key; no later
     * call here depends on it.
     */
    public static void init(Context context, String appKey) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Any non-empty token connects, as the current user (or, before one is set, as the token). */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        INSTANCE.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only an empty token is refused here, and onError is never called; RongCloud's
                // connect checks the token with its server.
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                    return;
                }
                INSTANCE.connectedUserId = INSTANCE.currentUser != null ? INSTANCE.currentUser.getUserId() : token;
                callback.onSuccess(INSTANCE.connectedUserId);
            }
        });
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        callback.onSuccess(getConversations());
    }

    public synchronized List<Conversation> getConversations() {
        return new ArrayList<>(conversations.values());
    }

    /** Stores the profile; a conversation with this user takes the user's name as its title. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (this) {
            users.put(userInfo.getUserId(), userInfo);
            for (Conversation conversation : conversations.values()) {
                if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                        && conversation.getTargetId().equals(userInfo.getUserId())
                        && !TextUtils.isEmpty(userInfo.getName())) {
                    conversation.setConversationTitle(userInfo.getName());
                }
            }
        }
        notifyChanged();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        synchronized (this) {
            currentUser = userInfo;
            users.put(userInfo.getUserId(), userInfo);
        }
        notifyChanged();
    }

    public synchronized UserInfo getUserInfo(String userId) {
        return users.get(userId);
    }

    /** The current user's id, else the connected id, else "me". */
    public synchronized String getCurrentUserId() {
        if (currentUser != null) {
            return currentUser.getUserId();
        }
        return connectedUserId != null ? connectedUserId : "me";
    }

    /** Opens the app's conversation screen through rong://<package>/conversation/<type>?targetId=&title=. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        getConversation(type, targetId, title);
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The conversation with this target, made on first use; its title falls back to the user's name. */
    public Conversation getConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation;
        synchronized (this) {
            String key = type.getName() + "/" + targetId;
            conversation = conversations.get(key);
            if (conversation == null) {
                UserInfo user = users.get(targetId);
                conversation = new Conversation(type, targetId, user != null ? user.getName() : null);
                conversations.put(key, conversation);
            }
            if (!TextUtils.isEmpty(title)) {
                conversation.setConversationTitle(title);
            }
        }
        notifyChanged();
        return conversation;
    }

    public void sendText(Conversation conversation, String content) {
        synchronized (this) {
            conversation.getTexts().add(new Conversation.Text(getCurrentUserId(), content, System.currentTimeMillis()));
        }
        notifyChanged();
    }

    public synchronized void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public synchronized void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void notifyChanged() {
        final List<Runnable> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(changeListeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : listeners) {
                    listener.run();
                }
            }
        });
    }
}
