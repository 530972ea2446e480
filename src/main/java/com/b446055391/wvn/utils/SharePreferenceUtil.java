/*
 * Reads and writes the app's private shared-preferences file, storing beans as JSON strings and
 * reading them back by class. Every write helper goes through cache, which takes alternating keys
 * and values and picks a typed put per value in cacheObject. It then commits synchronously, and a
 * lone key removes that entry instead.
 */
package com.b446055391.wvn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.base.BaseBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.config.Constants;

import java.util.Map;

/**
 * app中SharePreference的工具类类
 */
public class SharePreferenceUtil {

    /**
     * Every method reads and writes this one file, so all keys share one namespace.
     */
    private static final String SP_NAME = "lanlingtianxia_ut_sp";

    private SharePreferenceUtil() {}

    public static SharedPreferences getSharePreference(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存入缓存，参数为key、value交替；只传一个key时直接移除该key
     */
    public static boolean cache(Context context, Object... obj) {
        // Stays false for no arguments or a single non-String argument; otherwise it is the commit
        // result.
        boolean result = false;
        if (obj.length > 0) {
            SharedPreferences.Editor editor = getSharePreference(context).edit();
            if (obj.length == 1) {// 如果只传了一个参数，默认为移除该参数
                if (obj[0] instanceof String)
                    result = editor.remove((String) obj[0]).commit();
            } else {
                // Arguments must come in key/value pairs. For example, cache(ctx, "a", 1, "b",
                // "x") writes int a=1 and string b="x" in one commit. A non-String key skips both
                // itself and its value.
                for (int i = 0; i < obj.length; i += 2) {
                    if (obj[i] instanceof String)
                        cacheObject((String) obj[i], editor, obj[i + 1]);
                }
                result = editor.commit();
            }
        }
        return result;
    }


    /**
     * 清除缓存的用户信息
     */
    public static void clear(Context context) {
        SharedPreferences mySharePreferences = getSharePreference(context);
        SharedPreferences.Editor edit = mySharePreferences.edit();
        // Only the user entry is removed, and every other key stays.
        edit.remove(Constants.USER);
        edit.commit();
    }

    /**
     * 取出缓存string
     */
    public static String getString(Context context, String key,
                                   String defalutValue) {
        return getSharePreference(context).getString(key, defalutValue);
    }

    /**
     * 取出缓存int
     */
    public static int getInt(Context context, String key, int defValue) {
        return getSharePreference(context).getInt(key, defValue);
    }

    /**
     * 获取所有SharedPreferences
     */
    public static Map<String, ?> getAll(Context context) {
        return getSharePreference(context).getAll();
    }

    /**
     * Types without a typed put, such as Double, are stored as their toString text and must be
     * read back with getString.
     */
    public static void cacheObject(String key, SharedPreferences.Editor edit, Object obj) {
        if (obj instanceof Integer) {
            edit.putInt(key, (Integer) obj);
        } else if (obj instanceof String) {
            edit.putString(key, (String) obj);

        } else if (obj instanceof Float) {
            edit.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            edit.putLong(key, (Long) obj);
        } else if (obj instanceof Boolean) {
            edit.putBoolean(key, (Boolean) obj);
        } else {
            edit.putString(key, obj.toString());
        }
    }

    public static void saveCache(Context context, String key, BaseBean model) {
        // Stored as a JSON string, so it is read back with getCache and the same class.
        SharePreferenceUtil.cache(context, key, JSON.toJSONString(model));
    }

    public static void saveListCache(Context context, String key, BaseBean model) {
        // Serialised exactly like saveCache; the different name does not change the format.
        SharePreferenceUtil.cache(context, key, JSON.toJSONString(model));
    }


    public static BaseBean getCache(Context context, String key, Class cla) {
        String info = getString(context, key, null);
        BaseBean model = null;
        // A missing or empty entry yields null without parsing.
        if (CommonUtils.isEmpty(info)) return model;
        try {
            // A parse failure is printed and null is returned. A class that is not a BaseBean
            // fails the cast and ends here too.
            model = (BaseBean) JSON.parseObject(info, cla);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public static void saveString(Context context, String key, String data) {
        SharePreferenceUtil.cache(context, key, data);
    }

    public static void saveInt(Context context, String key, int data) {
        // Goes through cache, so the value is boxed as an Integer and stored with putInt.
        SharePreferenceUtil.cache(context, key, data);
    }

    public static void saveCacheUser(Context context, UserInfoBean user) {// 缓存登录用户数据
        // Written under the same key that clear removes.
        SharePreferenceUtil.cache(context, Constants.USER, JSON.toJSONString(user));
    }


}
