/*
 * Holds process-wide mutable settings as public statics. ApiUrls reads testEnv and devMode when it
 * loads, so those two must be set before then.
 */
package com.bellerio.wvn.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置类：用于保存用户相关信息及设置信息
 */
public class AppConfig {

    public static boolean testEnv = false;
    public static boolean devMode = false;

    public static String VERSION = "2.2.4.8";

    public static String latitude = "22.8176929356";
    public static String longitude = "108.328333556";
    public static String advance_time = "20";
    public static String userId = "";

    public static List sessionList = new ArrayList();
}
