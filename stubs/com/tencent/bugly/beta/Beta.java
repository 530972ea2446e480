/*
 * Stand-in for Bugly's upgrade module (com.tencent.bugly.beta): the real one asks its servers for a
 * new version and patches the app through Tinker. Here no upgrade is ever offered; the settings the
 * app makes are kept as given.
 */
package com.tencent.bugly.beta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static long initDelay;
    public static int largeIconId;
    public static int smallIconId;
    public static int upgradeDialogLayoutId;
    public static boolean enableNotification;
    public static final List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();

    public static void installTinker() {
    }
}
