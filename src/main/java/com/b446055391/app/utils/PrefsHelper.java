/*
 * Stores simple typed values and JSON-serialized beans in one private SharedPreferences file. The
 * put helpers are routed through putValues and committed synchronously.
 */
package com.b446055391.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.b446055391.wvn.base.BaseBean;
import com.b446055391.wvn.bean.UserInfoBean;
import com.b446055391.wvn.config.Constants;

/**
 * 简单缓存数据
 */
public class PrefsHelper {

  public static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences("lanlingtianxia_ut_sp", Context.MODE_PRIVATE);
  }

  /**
   * 添加values，只传一个key时删除该key
   *
   * @return 返回true,添加成功, 反之为否
   */
  public static boolean putValues(Context context, Object... keysAndValues) {
    // Arguments are key, value pairs, such as ("a", 1, "b", "x"), while a single argument removes
    // that key. An odd count above one is not allowed, since the last key would have no value. A
    // non-String key skips its whole pair, and no arguments returns false without opening the
    // editor.
    boolean result = false;
    if (keysAndValues.length > 0) {
      SharedPreferences.Editor editor = getPrefs(context).edit();
      if (keysAndValues.length == 1) {
        if (keysAndValues[0] instanceof String) {
          result = editor.remove((String) keysAndValues[0]).commit();
        }
      }
      else {
        for (int i = 0, len = keysAndValues.length; i < len; i += 2) {
          if (keysAndValues[i] instanceof String) {
            putValue((String) keysAndValues[i], editor, keysAndValues[i + 1]);
          }
        }
        result = editor.commit();
      }
    }
    return result;
  }

  /**
   * 清除保存的用户信息
   */
  public static void clear(Context context) {
    // Removes only the user entry, and all other keys stay.
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.remove(Constants.USER);
    editor.commit();
  }

  public static String getString(Context context, String key, String defaultValue) {
    SharedPreferences settings = getPrefs(context);
    return settings.getString(key, defaultValue);
  }

  public static int getInt(Context context, String key, int defaultValue) {
    SharedPreferences settings = getPrefs(context);
    return settings.getInt(key, defaultValue);
  }

  /**
   * Values of types other than Integer, String, Float, Long and Boolean are stored as their
   * toString() text, so value must not be null.
   */
  public static void putValue(String key, SharedPreferences.Editor editor, Object value) {
    if (value instanceof Integer) {
      editor.putInt(key, (Integer) value);
    }
    else if (value instanceof String) {
      editor.putString(key, (String) value);
    }
    else if (value instanceof Float) {
      editor.putFloat(key, (Float) value);
    }
    else if (value instanceof Long) {
      editor.putLong(key, (Long) value);
    }
    else if (value instanceof Boolean) {
      editor.putBoolean(key, (Boolean) value);
    }
    else {
      editor.putString(key, value.toString());
    }
  }

  /**
   * Returns null when nothing is stored, when CommonUtils.isEmpty2 rejects the string, or when
   * JSON parsing or the cast to BaseBean fails.
   */
  public static BaseBean getObject(Context ctx, String key, Class clazz) {
    String str = getString(ctx, key, null);
    if (!CommonUtils.isEmpty2(str)) {
      try {
        return (BaseBean) JSON.parseObject(str, clazz);
      } catch (Exception e){
        e.printStackTrace();
      }
    }
    return null;
  }

  public static void putString(Context context, String key, String value) {
    putValues(context, key, value);
  }

  public static void putInt(Context context, String key, int value) {
    putValues(context, key, value);
  }

  /**
   * The bean is stored as JSON under Constants.USER, so getObject with that key and
   * UserInfoBean.class reads it back and clear removes it.
   */
  public static void saveUserInfo(Context ctx, UserInfoBean bean) {
    putValues(ctx, Constants.USER, JSON.toJSONString(bean));
  }
}
