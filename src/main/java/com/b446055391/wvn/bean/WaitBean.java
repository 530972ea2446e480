/*
 * Holds the waiting state of one booking, with technician, store, goods, price and timing details,
 * as plain fields with getters and setters and no logic. Most values, flags, count and price
 * included, are kept as strings; only the store and goods ids are ints.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Waiting state of a booking.
 */
public class WaitBean implements Serializable {
    private String status; // "1": taken
    /**
     * Flag-like value held as a string; nothing here parses it to a boolean.
     */
    private String is_normal;
    private String head_img;
    private String true_name;
    private String level_name;
    /**
     * store_id and goods_id are ints, 0 when unset; the matching names are separate strings that
     * nothing keeps in step with the ids.
     */
    private int store_id;
    private String store_name;
    private int goods_id;
    private String goods_name;
    /**
     * Count and price are text, so any arithmetic needs parsing first, and parsing fails on null
     * or empty.
     */
    private String goods_count;
    private String price;
    /**
     * Time values are kept as raw text; no format is parsed here.
     */
    private String advance_time;
    private String appoint_start_time_old;
    private String is_have_coupon;

    /**
     * Kept as a string, so a test for the taken state compares text, e.g. "1".equals(getStatus()),
     * which also copes with null.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_normal() {
        return is_normal;
    }

    public void setIs_normal(String is_normal) {
        this.is_normal = is_normal;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdvance_time() {
        return advance_time;
    }

    public void setAdvance_time(String advance_time) {
        this.advance_time = advance_time;
    }

    public String getAppoint_start_time_old() {
        return appoint_start_time_old;
    }

    public void setAppoint_start_time_old(String appoint_start_time_old) {
        this.appoint_start_time_old = appoint_start_time_old;
    }

    public String getIs_have_coupon() {
        return is_have_coupon;
    }

    public void setIs_have_coupon(String is_have_coupon) {
        this.is_have_coupon = is_have_coupon;
    }
}
