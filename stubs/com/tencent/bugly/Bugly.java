/*
 * Stand-in for Bugly crash reporting (com.tencent.bugly): the served AAR sends reports to its
 * servers, loads native code and needs Tinker, none of which can run here. It keeps the settings the
 * app gives it and reports nothing.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    private static String appChannel;

    public static void init(Context context, String appId, boolean debug) {
    }

    public static void setIsDevelopmentDevice(Context context, boolean development) {
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static String getAppChannel() {
        return appChannel;
    }
}
