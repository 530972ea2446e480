/*
 * Static checks for form input. The check* methods return null when the input passes, or the first
 * failing message otherwise, and the empty check always runs before the format check. The boolean
 * helpers cover equality, digit-only strings and agent ids.
 */
package com.b446055391.app.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验. check* 方法通过时返回 null, 不通过时返回给用户看的提示.
 */
public class Validator {
    /**
     * 大陆手机号: 1 开头, 第二位 3-9, 共 11 位
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 短信验证码: 4-6 位数字
     */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");
    /**
     * At least one ASCII digit and nothing else.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 20;

    public static String checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "请输入手机号码";
        }
        // "13812345678" passes. "12812345678" fails on its second digit, and a 10-digit number
        // fails on length.
        if (!PHONE.matcher(phone).matches()) {
            return "请输入正确的手机号码";
        }
        return null;
    }

    public static String checkCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return "请输入验证码";
        }
        if (!CODE.matcher(code).matches()) {
            return "验证码格式不正确";
        }
        return null;
    }

    public static String checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return "请输入密码";
        }
        // Length is counted in Java chars, and the bounds are inclusive: 6 to 20 passes, while
        // "abc12" (5) fails.
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return "密码长度为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位";
        }
        return null;
    }

    public static boolean isSame(String first, String second) {
        // Two nulls count as the same. A null and "" do not.
        return TextUtils.equals(first, second);
    }

    /**
     * 只含数字 (至少一位)
     */
    public static boolean isNumeric(String str) {
        // null and "" both give false, because + needs at least one digit.
        return str != null && DIGITS.matcher(str).matches();
    }

    /**
     * 推广人id: 大于0的整数
     */
    public static boolean isValidAgentId(String agentId) {
        if (!isNumeric(agentId)) {
            return false;
        }
        try {
            // Parsing is still guarded: a run of 20 digits passes isNumeric but overflows long and
            // lands in the catch. "0" and "000" parse to 0 and are rejected.
            return Long.parseLong(agentId) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
