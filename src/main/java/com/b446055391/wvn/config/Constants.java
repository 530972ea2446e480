/*
 * Gathers app-wide constants: key names for cached or stored data, filter labels, storage paths
 * derived from external storage, the page size, the upload size limit, and a static dictionary
 * cache map.
 */
package com.b446055391.wvn.config;

import android.os.Environment;

import com.b446055391.wvn.bean.DictPostBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (App数据)
 * @PackgeName com.b446055391.wvn.config
 */
public class Constants {

    public static final String HOME_BASEINFO_BANNER_IMAGE2 = "home_baseinfo_banner_image2";//首页基础信息(banner)
    public static final String HOME_BASEINFO_HEADNEW = "home_baseinfo_headnew";//首页基础信息(头条新闻)
    public static final String HOME_BASEINFO = "home_baseinfo_banner_image1";//首页基础信息(banner)
    public static final String HOME_BASEINFO_2TAB_IMAGE = "home_baseinfo_2tab_image";//首页基础信息(2tab)

    public static final String HOME_PAGE_DIALOG_AD = "home_page_dialog_ad";//首页弹窗广告信息
    public static final String START_PAGE_AD = "start_page_ad";//起始页广告信息
    public static final String CIRCLE_ADS = "circle_ads";//圈子广告信息
    public static final String CACHE_DATA_TIME = "cache_data_time";//缓存公共数据时间

    public static final String APP_MODEL = "app_model";//App模块
    public static final String AREA = "area";//区域(一些链接)
    public static final String MESS_ON = "mess_on";//消息开关
    public static final String AD_ON = "ad_on";//广告开关

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * These filter keys are Chinese display text, so renaming one changes the key it is looked up
     * by.
     */
    public static final String SELECT_KEY_EDU = "学历";//学历筛选条件
    public static final String SELECT_KEY_HOMETOWN = "家乡城市";//家乡城市筛选条件
    public static final String SELECT_KEY_HOPE = "期望工作";//期望工作
    public static final String SELECT_KEY_HISTORY = "过往工作";//过往工作筛选条件
    public static final String SELECT_KEY_CITY = "居住城市";//居住城市
    public static final String SELECT_KEY_NATIVE = "户籍";//户籍
    public static final String SELECT_KEY_SALARY = "期望薪资";//期望薪资

    public static final String AREA_LIST = "area_list";
    public static final String CATEGORY_LIST = "category_info";

    public static final String USER = "user_info";//用户信息
    public static final String USER_LOGINED = "user_logined";//用户是否登陆过
    public static final String USER_TOKEN = "loginusertoken";//用户token
    public static final String SHOW_WELCOME_GUIDE = "show_welcome_guide";//是否展示欢迎引导
    public static final String SHARE_COPY = "share_copy";//分享文案
    public static final String JOB_HISTORY = "job_history";//过往工作信息
    public static final String CIRCLE_HISTORY = "circle_history";//圈子历史记录

    public static final String PRE_SHARE_ID = "pre_share_id";//预分享ID
    public static final String PHONE = "user_phone";//手机号码
    public static final String ROOT_DIR_NAME="workhub"; // 应用存储根目录
    /**
     * Read once when Constants is first loaded, so every path built from it stays fixed for the
     * rest of the process.
     */
    public static final String SD_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * For example, a storage path of /storage/emulated/0 gives /storage/emulated/0/workhub, and
     * /storage/emulated/0/workhub/download for downloads.
     */
    public static final String SD_FILE_PATH = SD_STORAGE_PATH + "/" + ROOT_DIR_NAME;
    public static final String SD_DOWNLOAD_PATH = SD_FILE_PATH+"/download";//下载路径
    public static final String SD_IMG_PATH = SD_FILE_PATH+"/img";//上传文件预存路径
    public static final int PAGE_SIZE = 20;//默认分页加载数量
    /**
     * 1024*1024 is 1,048,576 bytes. BaseUpDownloadRequest resamples any upload whose length is at
     * least this value.
     */
    public static final long IMAGE_MAX_UPLOAD_LENGTH = 1024*1024;//上传图片的最大长度

    //map缓存数据字典
    public static Map<String,List<DictPostBean>> map_dict = new HashMap<>();
}
