/*
 * Holds a store's detail page data: identity, address and contact, an open flag, three figures
 * kept as text, and two lists, one of images and one of services. The fields are plain with
 * getters and setters and no checks. The two list setters keep the reference they are given, so
 * later changes to a passed list show through the bean. The nested image and service classes also
 * implement Serializable, so serializing a store carries its lists too.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Store detail.
 */
public class StoreDetailBean implements Serializable {
    private int store_id;
    private String store_name;
    private String store_desc;
    private String address;
    private String mobile;
    /**
     * A String flag, so compare it with "0".equals(is_work); null when unset, which matches no
     * code.
     */
    private String is_work; // "0": closed
    /**
     * Order count, order percent and praise rate are kept as text, so a caller must parse them
     * before any arithmetic.
     */
    private String success_order;
    private String order_percent;
    private String praise_rate;
    /**
     * Both lists are null until set, so a caller must check for null before iterating.
     */
    private List<StoreThumbBean> store_thumb;
    private List<StoreServiceBean> store_service;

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

    public String getStore_desc() {
        return store_desc;
    }

    public void setStore_desc(String store_desc) {
        this.store_desc = store_desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIs_work() {
        return is_work;
    }

    public void setIs_work(String is_work) {
        this.is_work = is_work;
    }

    public String getSuccess_order() {
        return success_order;
    }

    public void setSuccess_order(String success_order) {
        this.success_order = success_order;
    }

    public String getOrder_percent() {
        return order_percent;
    }

    public void setOrder_percent(String order_percent) {
        this.order_percent = order_percent;
    }

    public String getPraise_rate() {
        return praise_rate;
    }

    public void setPraise_rate(String praise_rate) {
        this.praise_rate = praise_rate;
    }

    public List<StoreThumbBean> getStore_thumb() {
        return store_thumb;
    }

    public void setStore_thumb(List<StoreThumbBean> store_thumb) {
        this.store_thumb = store_thumb;
    }

    public List<StoreServiceBean> getStore_service() {
        return store_service;
    }

    public void setStore_service(List<StoreServiceBean> store_service) {
        this.store_service = store_service;
    }

    /**
     * Holds one store image as a single text URL.
     */
    public static class StoreThumbBean implements Serializable {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

    /**
     * Describes one bookable service of the store, with its int id, name, duration, text price and
     * coupon flag.
     */
    public static class StoreServiceBean implements Serializable {
        private int id;
        private String goods_name;
        /**
         * For example, 90 means one hour thirty minutes.
         */
        private int service_time; // minutes
        private String price;
        /**
         * Here the coupon flag is an int, compared with 1, while OrderBean holds a flag of the
         * same name as a String.
         */
        private int is_have_coupon; // 1: has a coupon

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getIs_have_coupon() {
            return is_have_coupon;
        }

        public void setIs_have_coupon(int is_have_coupon) {
            this.is_have_coupon = is_have_coupon;
        }
    }
}
