/*
 * Describes a user coupon: name, type, group code, usability flag, category, the goods it applies
 * to, and the start and end times of use. coupon_type is a string, so it must be compared with
 * equals against "5" rather than with ==. The times are strings too and are neither parsed nor
 * compared here.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * User coupon.
 */
public class Coupon implements Serializable {
    private String coupon_name;
    private String coupon_type; // "5": commission promotion
    private String group_code;
    /**
     * is_usable is an int flag with no values defined here, and an unset field reads 0.
     */
    private int is_usable;
    private int category;
    private String goods_name;
    private String use_start_time;
    private String use_end_time;

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public int getIs_usable() {
        return is_usable;
    }

    public void setIs_usable(int is_usable) {
        this.is_usable = is_usable;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getUse_start_time() {
        return use_start_time;
    }

    public void setUse_start_time(String use_start_time) {
        this.use_start_time = use_start_time;
    }

    public String getUse_end_time() {
        return use_end_time;
    }

    public void setUse_end_time(String use_end_time) {
        this.use_end_time = use_end_time;
    }
}
