/*
 * Tells MIUI apart from other ROMs by reading a system property through reflection on
 * android.os.SystemProperties.
 */
package com.b446055391.app.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 设备信息
 */
public class DeviceUtils {

    public enum RomType {
        SYS_MIUI,
        SYS_OTHER
    }

    /**
     * MIUI 的系统属性里带有它的版本名
     */
    public static RomType getRomType() {
        // An empty value or a null (a failed lookup) both count as SYS_OTHER.
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return RomType.SYS_MIUI;
        }
        return RomType.SYS_OTHER;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
