/*
 * Pulls nested values out of org.json objects and maps arrays or objects onto Java classes through
 * fastjson. Path keys are given innermost first: getPathKey reads them by index, and each method
 * walks from the outermost key it supports down to the first. Failures, including a missing
 * intermediate key, are printed and give null for lists, objects and strings, and 0 for ints.
 */
package com.b446055391.app.utils;

import java.util.List;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns null for any index at or past the end, which is how callers detect a shorter path.
     */
    public static String getPathKey(int index, String... pathKeys) {
        if (pathKeys.length > index)
            return pathKeys[index];
        else
            return null;
    }

    public static <T> List<T> parseList(JSONObject jsonObject, Class<T> clazz, String... pathKeys) {

        List<T> list = null;

        // Takes three keys at most. ("list", "data", "result") walks result → data → list, and
        // ("list", "data") walks data → list; a fourth key is ignored.
        String key0 = getPathKey(2, pathKeys);
        String key1 = getPathKey(1, pathKeys);
        String key2 = getPathKey(0, pathKeys);

        try {
            String data = "";

            if (key0 != null) {
                // getJSONObject and getJSONArray throw on a missing key or a wrong type, and the
                // catch below then leaves list null.
                data = jsonObject.getJSONObject(key0).getJSONObject(key1).getJSONArray(key2).toString();
            } else if (key1 != null) {
                data = jsonObject.getJSONObject(key1).getJSONArray(key2).toString();
            } else if (key2 != null) {
                data = jsonObject.getJSONArray(key2).toString();
            } else
                data = jsonObject.toString();

            if (data != null && !"".equals(data)) {
                list = JSON.parseArray(data, clazz);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static <T> List<T> parseArray(JSONArray jsonArray, Class<T> clazz) {

        List<T> list = null;

        try {
            // Any parse failure is printed and null is returned rather than an empty list.
            list = JSON.parseArray(jsonArray.toString(), clazz);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static <T> T parseObject(JSONObject jsonObject, Class<T> clazz, String... pathKeys) {

        T t = null;

        String key0 = getPathKey(2, pathKeys);
        String key1 = getPathKey(1, pathKeys);
        String key2 = getPathKey(0, pathKeys);
        try {
            String data = "";

            // Uses the same innermost-first path as parseList, but the last step must be an
            // object, which fastjson maps onto clazz.
            if (key0 != null) {
                data = jsonObject.getJSONObject(key0).getJSONObject(key1).getJSONObject(key2).toString();
            } else if (key1 != null) {
                data = jsonObject.getJSONObject(key1).getJSONObject(key2).toString();
            } else if (key2 != null) {
                data = jsonObject.getJSONObject(key2).toString();
            } else
                data = jsonObject.toString();

            if (data != null && !"".equals(data)) {

                t = JSON.parseObject(data, clazz);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }


    public static String optString2(JSONObject jsonObject, String... pathKeys) {

        // Takes two keys: ("name", "user") reads user.name. optString gives an empty string for a
        // missing leaf, but a missing outer object throws and null is returned.
        String key0 = getPathKey(1, pathKeys);
        String key1 = getPathKey(0, pathKeys);
        String data = null;

        try {
            if (key0 != null) {
                data = jsonObject.getJSONObject(key0).optString(key1);
            } else
                data = jsonObject.optString(key1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static int optInt2(JSONObject jsonObject, String... pathKeys) {

        // Takes up to four keys, innermost first. optInt yields 0 for a missing or non-numeric
        // leaf, and a missing intermediate object also ends in 0 through the catch.
        String key0 = getPathKey(3, pathKeys);
        String key1 = getPathKey(2, pathKeys);
        String key2 = getPathKey(1, pathKeys);
        String key3 = getPathKey(0, pathKeys);
        int data = 0;

        try {
            if (key0 != null) {
                data = jsonObject.getJSONObject(key0).getJSONObject(key1).getJSONObject(key2).optInt(key3);
            } else if (key1 != null) {
                data = jsonObject.getJSONObject(key1).getJSONObject(key2).optInt(key3);
            } else if (key2 != null) {
                data = jsonObject.getJSONObject(key2).optInt(key3);
            } else
                data = jsonObject.optInt(key3);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

}
