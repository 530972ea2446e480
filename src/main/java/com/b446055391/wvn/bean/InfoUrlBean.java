/*
 * Wraps one info_url string and offers four static Gson parsers: two take the whole text as an
 * object or an array of objects, and two first look up a key in a JSONObject and parse the string
 * found there. The keyed versions print the stack trace of a JSONException and return null or a
 * new empty ArrayList; Gson's own parse errors are not caught.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoUrlBean extends BaseBean {

    private String info_url;

    public static InfoUrlBean objectFromData(String str) {

        return new Gson().fromJson(str, InfoUrlBean.class);
    }

    public static InfoUrlBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // getString throws JSONException when the key is missing, which sends control to the
            // catch and then to the null return.
            return new Gson().fromJson(jsonObject.getString(key), InfoUrlBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means the outer text was not a JSON object or lacked the key; callers must check
        // for it before use.
        return null;
    }

    public static List<InfoUrlBean> arrayInfoUrlBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson fills the list
        // with InfoUrlBean objects.
        Type listType = new TypeToken<ArrayList<InfoUrlBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<InfoUrlBean> arrayInfoUrlBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<InfoUrlBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list on failure makes a missing key indistinguishable from an empty array.
        return new ArrayList<>();
    }

    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }
}
