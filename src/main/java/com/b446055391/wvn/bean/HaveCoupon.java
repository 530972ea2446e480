/*
 * Wraps one int count and supplies four static Gson parsers that build it from JSON text. Two
 * parse the text directly as one object or an array; the other two open the text as a JSONObject
 * and parse the string stored under a key. The keyed forms catch JSONException and return null for
 * an object or an empty list for an array.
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

public class HaveCoupon extends BaseBean{

    private int to_be_use_coupon;

    public static HaveCoupon objectFromData(String str) {

        return new Gson().fromJson(str, HaveCoupon.class);
    }

    /**
     * Fails to null when the text is not a JSON object or lacks the key, since getString throws
     * JSONException in both cases and that exception is caught here.
     */
    public static HaveCoupon objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), HaveCoupon.class);
        } catch (JSONException e) {
            // Only JSONException is caught; a Gson parse error on the inner text is not, and
            // propagates to the caller.
            e.printStackTrace();
        }
        return null;
    }

    public static List<HaveCoupon> arrayHaveCouponFromData(String str) {

        // The anonymous TypeToken subclass captures ArrayList<HaveCoupon>, so Gson builds
        // HaveCoupon elements rather than generic maps.
        Type listType = new TypeToken<ArrayList<HaveCoupon>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<HaveCoupon> arrayHaveCouponFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<HaveCoupon>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns a new empty list on failure, so a missing key looks the same as an empty array.
        return new ArrayList<>();
    }

    public int getTo_be_use_coupon() {
        return to_be_use_coupon;
    }

    public void setTo_be_use_coupon(int to_be_use_coupon) {
        this.to_be_use_coupon = to_be_use_coupon;
    }
}
