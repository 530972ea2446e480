/*
 * Static pass-throughs to the app-level CommonUtils of the same name. formatDouble is the only
 * method that does its own work, rounding a double half-up through BigDecimal.
 */
package com.b446055391.wvn.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * Older names of the shared helpers; each hands on to {@link com.b446055391.app.utils.CommonUtils}.
 */
public class CommonUtils {
    public static String getTag(Object object) {
        return com.b446055391.app.utils.CommonUtils.getSimpleClassName(object);
    }

    public static boolean isEmpty(Object obj) {
        return com.b446055391.app.utils.CommonUtils.isEmpty2(obj);
    }

    public static void toast(Context context, CharSequence text) {
        com.b446055391.app.utils.CommonUtils.showToast(context, text);
    }

    public static void log(String msg, String... tags) {
        com.b446055391.app.utils.CommonUtils.logString(msg, tags);
    }

    public static void setText(TextView view, CharSequence text) {
        com.b446055391.app.utils.CommonUtils.setText(view, text);
    }

    /**
     * visible is handed on as the varargs array, so a call with no flags gives the delegate an
     * empty array.
     */
    public static void setViewVisible(View view, boolean... visible) {
        com.b446055391.app.utils.CommonUtils.setVisible(view, visible);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        com.b446055391.app.utils.CommonUtils.setOnClick(view, listener);
    }

    public static <T extends View> T fv(int id, View root) {
        return com.b446055391.app.utils.CommonUtils.findView(id, root);
    }

    public static Dialog createDialog(Context context, View view, int themeResId) {
        return com.b446055391.app.utils.CommonUtils.createDialog(context, view, themeResId);
    }

    /**
     * null 变 ""
     */
    public static String changeStrNull(String str) {
        return com.b446055391.app.utils.CommonUtils.trimOrEmpty(str);
    }

    /**
     * 拨打电话
     */
    public static void callup(Context context, String phone) {
        com.b446055391.app.utils.CommonUtils.callPhone(context, phone);
    }

    /**
     * 四舍五入到固定的小数位数: formatDouble(12.5, 2) 为 "12.50"
     *
     * @param scale 小数位数, 不传为 2
     */
    public static String formatDouble(double value, int... scale) {
        // Double.toString gives the shortest decimal that reads back as the same double, so 2.675
        // rounds to "2.68" at scale 2; new BigDecimal(2.675) would hold the binary value just
        // below and give "2.67". Only the first scale argument is read. HALF_UP rounds halves away
        // from zero: -0.125 becomes "-0.13". toPlainString avoids exponent form:
        // formatDouble(1234, -2) gives "1200" where toString would give "1.2E+3".
        return new BigDecimal(Double.toString(value))
                .setScale(scale.length > 0 ? scale[0] : 2, BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }
}
