package com.b446055391.wvn.utils;

import com.b446055391.app.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * JSON 解析 (older names of the helpers in JsonUtils). Path keys run from the innermost to the
 * outermost: ("list", "data") reads data.list.
 */
public class ParserUtils {

    public static <T> List<T> parseArray(JSONObject jsonObject, Class<T> clazz, String... pathKeys) {
        return JsonUtils.parseList(jsonObject, clazz, pathKeys);
    }

    public static <T> T parseObject(JSONObject jsonObject, Class<T> clazz, String... pathKeys) {
        return JsonUtils.parseObject(jsonObject, clazz, pathKeys);
    }

    public static String getJsonStringValue(JSONObject jsonObject, String... pathKeys) {
        return JsonUtils.optString2(jsonObject, pathKeys);
    }

    public static int getJsonintValue(JSONObject jsonObject, String... pathKeys) {
        return JsonUtils.optInt2(jsonObject, pathKeys);
    }
}
