/*
 * Carries one service order as flat fields: identifiers, state, times, amount, technician and
 * store details, and several flags, plus one nested OrderGoodsBean for the booked item. Every
 * field has a plain getter and setter with no validation, so int fields read 0 and object fields
 * read null until they are set. The flags mix types: some are String codes that must be compared
 * as text, others are int codes. Both the order and its nested goods class implement Serializable,
 * so serializing an order also carries its goods object.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Service order.
 */
public class OrderBean implements Serializable {
    private String order_sn;
    private String order_parent_sn;
    /**
     * The state is an int code defined outside this class; an order whose state was never set also
     * reads 0, so it cannot be told apart from a real state 0.
     */
    private int order_state;
    private String add_time;
    private String appoint_start_time;
    /**
     * Keeps the previous appointment time next to the current one, so both can be held at once;
     * neither is parsed or compared here.
     */
    private String appoint_start_time_old;
    /**
     * The amount is kept as text; parse it before any arithmetic.
     */
    private String order_amount;
    private String true_name;
    private String level_name;
    private int store_id;
    private String store_name;
    private String store_address;
    private String phone;
    private String coupon_type;
    /**
     * These three flags are Strings, so a test must use equals, for example
     * "1".equals(is_have_coupon), and not ==; an unset flag is null and matches no code.
     */
    private String is_have_coupon; // "1": yes
    private String is_order_taking; // "0": not taken
    private String is_upper_clock; // "1": yes
    /**
     * The int is_go and the text go_time are set separately, and setting one does not change the
     * other.
     */
    private int is_go;
    private String go_time;
    /**
     * Only the int value 1 means the order may be changed; any other value, including the default
     * 0, does not.
     */
    private int allow_change; // 1: may change
    /**
     * This is a snapshot that nothing here decrements; for example, 90 means one minute thirty
     * seconds remain when the value was set.
     */
    private int count_down; // seconds
    private int wait_order;
    /**
     * Null until set, so a caller that reads goods fields must check it first.
     */
    private OrderGoodsBean order_goods;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_parent_sn() {
        return order_parent_sn;
    }

    public void setOrder_parent_sn(String order_parent_sn) {
        this.order_parent_sn = order_parent_sn;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAppoint_start_time() {
        return appoint_start_time;
    }

    public void setAppoint_start_time(String appoint_start_time) {
        this.appoint_start_time = appoint_start_time;
    }

    public String getAppoint_start_time_old() {
        return appoint_start_time_old;
    }

    public void setAppoint_start_time_old(String appoint_start_time_old) {
        this.appoint_start_time_old = appoint_start_time_old;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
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

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getIs_have_coupon() {
        return is_have_coupon;
    }

    public void setIs_have_coupon(String is_have_coupon) {
        this.is_have_coupon = is_have_coupon;
    }

    public String getIs_order_taking() {
        return is_order_taking;
    }

    public void setIs_order_taking(String is_order_taking) {
        this.is_order_taking = is_order_taking;
    }

    public String getIs_upper_clock() {
        return is_upper_clock;
    }

    public void setIs_upper_clock(String is_upper_clock) {
        this.is_upper_clock = is_upper_clock;
    }

    public int getIs_go() {
        return is_go;
    }

    public void setIs_go(int is_go) {
        this.is_go = is_go;
    }

    public String getGo_time() {
        return go_time;
    }

    public void setGo_time(String go_time) {
        this.go_time = go_time;
    }

    public int getAllow_change() {
        return allow_change;
    }

    public void setAllow_change(int allow_change) {
        this.allow_change = allow_change;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public int getWait_order() {
        return wait_order;
    }

    public void setWait_order(int wait_order) {
        this.wait_order = wait_order;
    }

    public OrderGoodsBean getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(OrderGoodsBean order_goods) {
        this.order_goods = order_goods;
    }

    /**
     * Describes the single service item attached to an order as four fields with plain accessors;
     * the int fields default to 0.
     */
    public static class OrderGoodsBean implements Serializable {
        private int goods_id;
        private String goods_name;
        private int service_time;
        private int service_num;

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

        public int getService_time() {
            return service_time;
        }

        public void setService_time(int service_time) {
            this.service_time = service_time;
        }

        public int getService_num() {
            return service_num;
        }

        public void setService_num(int service_num) {
            this.service_num = service_num;
        }
    }
}
