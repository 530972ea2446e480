/*
 * Describes a coupon tied to a combo: goods name, service length in minutes, coupon money, status,
 * usability flag, category and the period of use. Unlike Coupon, it has coupon_money but no name
 * or type field. The two classes share no superclass other than Object, so code that handles both
 * must read each one separately.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Coupon of a combo.
 */
public class CouponBean implements Serializable {
    private String goods_name;
    private int service_time; // minutes
    /**
     * It is a string, so sums and comparisons need parsing; as strings, "20.00" and "20" are not
     * equal.
     */
    private String coupon_money;
    private int status;
    private int is_usable;
    private int category;
    private String use_start_time;
    private String use_end_time;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getService_time() {
        return service_time;
    }

    public void setService_time(int service_time) {
        this.service_time = service_time;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
