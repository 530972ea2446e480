/*
 * Holds app-wide switches and default values as static fields. The debug flags are final
 * constants, while BEBUG_SERVER, TEST_SERVER, VERSION and the default values are plain statics
 * that can be reassigned at runtime.
 */
package com.b446055391.wvn.config;

import java.util.ArrayList;
import java.util.List;

/**
 * @PackgeName com.b446055391.wvn.config
 * 默认值
 */
public class Config {

    public static final boolean BEBUG = false; //调试模式
    public static boolean BEBUG_SERVER = false;//测试服务器
    public static final boolean DEBUG_LOG = false; //调试日志
    public static final boolean DEBUG_URL_COUNT_TIME = false; //调试请求地址
    public static final boolean DEBUG_URL_RESULT = false; //调试请求结果
    public static boolean TEST_SERVER = false; //调试联网

    //版本号(请传入英文格式的版本号)
    public static String VERSION = "2.2.4";

    /*下面是一些默认值*/
    public static String latitude = "22.8176929356";//纬度
    public static String longitude = "108.328333556";//经度
    public static String advance_time = "20";//提前提示时间(分钟)
    public static String share_agent_code = "";//分享官ID

    /**
     * Uses a raw list type, so nothing limits what element type is stored in it.
     */
    public static List cookie_temp = new ArrayList();
}
