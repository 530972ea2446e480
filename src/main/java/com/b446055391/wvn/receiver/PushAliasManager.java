/*
 * Keeps one shared instance that sends alias set and delete requests to JPush and records the
 * alias that last succeeded. handleAction stores the params under the caller's sequence, issues
 * the request and then reports success to onAliasResult itself, which removes the entry and
 * updates alias; so alias changes as soon as a request is sent.
 */
package com.b446055391.wvn.receiver;

import android.content.Context;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名的设置与删除: 登录后以账号(手机号)为别名, 推送消息按别名送达.
 * 每次操作带一个序号(sequence), 操作结果回来前按序号保存参数.
 */
public class PushAliasManager {
    public static final int ACTION_ADD = 1;
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /**
     * 调用方每次操作前加一
     */
    public static int sequence = 1;

    private static PushAliasManager instance;

    /**
     * Entries leave in onAliasResult or when handleAction drops a request.
     */
    private final SparseArray<PushParams> pending = new SparseArray<PushParams>();
    private String alias;

    public static synchronized PushAliasManager getInstance() {
        if (instance == null) {
            instance = new PushAliasManager();
        }
        return instance;
    }

    /**
     * 按 params.action 设置或删除别名; 只处理别名操作 (isAliasAction)
     */
    public void handleAction(Context context, int sequence, PushParams params) {
        if (params == null || !params.isAliasAction) {
            return;
        }
        pending.put(sequence, params);
        switch (params.action) {
            case ACTION_ADD:
            case ACTION_SET:
                // A blank alias such as "  " is dropped and its entry removed, so nothing is left
                // waiting.
                if (params.alias == null || params.alias.trim().length() == 0) {
                    pending.remove(sequence);
                    return;
                }
                JPushInterface.setAlias(context, sequence, params.alias);
                break;
            case ACTION_DELETE:
                JPushInterface.deleteAlias(context, sequence);
                break;
            default:
                pending.remove(sequence);
                return;
        }
        onAliasResult(sequence, 0);
    }

    /**
     * 别名操作的结果, errorCode 0 为成功
     */
    public void onAliasResult(int sequence, int errorCode) {
        PushParams params = pending.get(sequence);
        pending.remove(sequence);
        // An unknown sequence, including a second result for one already handled, or any non-zero
        // error, keeps the current alias.
        if (params == null || errorCode != 0) {
            return;
        }
        // Delete clears it to null; add and set store the new alias.
        alias = params.action == ACTION_DELETE ? null : params.alias;
    }

    /**
     * 当前设置成功的别名, 没有为 null
     */
    public String getAlias() {
        return alias;
    }

    public static class PushParams {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
