// Stand-in for the JPush SDK (not served here): push is a service that can't be had, so this
// only keeps the settings it is given and never delivers a message.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Broadcast action when the user opens a pushed notification, and the extra holding its JSON. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static boolean debugMode;
    private static String channel;
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
    }

    public static void setChannel(Context context, String channelName) {
        channel = channelName;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    private static String alias;

    /** Keeps the alias (no push service is told). */
    public static void setAlias(Context context, int sequence, String aliasName) {
        alias = aliasName;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
