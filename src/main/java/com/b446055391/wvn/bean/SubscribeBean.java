/*
 * Gathers everything the booking page needs: an advance time, the store open flag, the user's
 * phone, the chosen service item, the coupon data, and the technician list with its counts. Each
 * part is a nested Serializable class with plain accessors, so serializing the outer bean carries
 * the whole tree. Each nested object is null until set, so a reader must check each level before
 * reading deeper fields. Prices differ in type across the nested classes: GoodsBean and
 * CouponListBean use double, while technician prices are text.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Booking page data.
 */
public class SubscribeBean implements Serializable {
    /**
     * Held in minutes; convert it before comparing with millisecond clock values, for example 30
     * becomes 30 × 60 × 1000 = 1,800,000 ms.
     */
    private int advance_time; // minutes
    /**
     * These five nested objects are all null until set; a caller must check each one before
     * reading its fields.
     */
    private StoreInfoBean store_info;
    private UserBean user;
    private GoodsBean goods;
    private CouponListBean coupon_list;
    private TechnicianListBean technician_list;

    public int getAdvance_time() {
        return advance_time;
    }

    public void setAdvance_time(int advance_time) {
        this.advance_time = advance_time;
    }

    public StoreInfoBean getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreInfoBean store_info) {
        this.store_info = store_info;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public CouponListBean getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(CouponListBean coupon_list) {
        this.coupon_list = coupon_list;
    }

    public TechnicianListBean getTechnician_list() {
        return technician_list;
    }

    public void setTechnician_list(TechnicianListBean technician_list) {
        this.technician_list = technician_list;
    }

    /**
     * Holds only the store's open flag, a String that must be compared as text, for example
     * "0".equals(is_work).
     */
    public static class StoreInfoBean implements Serializable {
        private String is_work; // "0": closed

        public String getIs_work() {
            return is_work;
        }

        public void setIs_work(String is_work) {
            this.is_work = is_work;
        }
    }

    /**
     * Holds only the user's phone as text, null until set.
     */
    public static class UserBean implements Serializable {
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * Describes the service being booked: its name, its duration in minutes and its numeric price.
     */
    public static class GoodsBean implements Serializable {
        private String goods_name;
        private int service_time; // minutes
        /**
         * Unlike the text prices elsewhere, this price is a double, so sums with coupon_money use
         * binary floating point; for example, 0.1 + 0.2 gives 0.30000000000000004, so round before
         * showing or comparing amounts.
         */
        private double price;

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    /**
     * Holds the coupon data for a booking: two text ids, two int flags and a double coupon amount.
     */
    public static class CouponListBean implements Serializable {
        private String coupon_list_id;
        private String coupons_id;
        /**
         * Two separate int flags, each defaulting to 0; nothing here ties one to the other.
         */
        private int is_have_coupon;
        private int is_coupons;
        private double coupon_money;

        public String getCoupon_list_id() {
            return coupon_list_id;
        }

        public void setCoupon_list_id(String coupon_list_id) {
            this.coupon_list_id = coupon_list_id;
        }

        public String getCoupons_id() {
            return coupons_id;
        }

        public void setCoupons_id(String coupons_id) {
            this.coupons_id = coupons_id;
        }

        public int getIs_have_coupon() {
            return is_have_coupon;
        }

        public void setIs_have_coupon(int is_have_coupon) {
            this.is_have_coupon = is_have_coupon;
        }

        public int getIs_coupons() {
            return is_coupons;
        }

        public void setIs_coupons(int is_coupons) {
            this.is_coupons = is_coupons;
        }

        public double getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(double coupon_money) {
            this.coupon_money = coupon_money;
        }
    }

    /**
     * Holds the technician choices: three separate counts and the list of technicians.
     */
    public static class TechnicianListBean implements Serializable {
        /**
         * The counts are stored as given; nothing here checks that count_all equals count_female
         * plus count_male, or that it matches the list size.
         */
        private int count_all;
        private int count_female;
        private int count_male;
        /**
         * Null until set, and the setter keeps the given reference, so later changes to that list
         * show through the bean.
         */
        private List<ListBean> list;

        public int getCount_all() {
            return count_all;
        }

        public void setCount_all(int count_all) {
            this.count_all = count_all;
        }

        public int getCount_female() {
            return count_female;
        }

        public void setCount_female(int count_female) {
            this.count_female = count_female;
        }

        public int getCount_male() {
            return count_male;
        }

        public void setCount_male(int count_male) {
            this.count_male = count_male;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Describes one technician available for the booking: uid, name, avatar, level,
         * introduction, distance, price and two certification flags.
         */
        public static class ListBean implements Serializable {
            private int technician_uid;
            private String true_name;
            private String head_img;
            private String level_name;
            private String introduce;
            private String length; // distance text
            /**
             * This price is text, unlike the double price in GoodsBean, so it must be parsed
             * before any arithmetic.
             */
            private String price;
            /**
             * Both flags are Strings compared with "0" through equals; an unset flag is null and
             * matches no code.
             */
            private String certified_technician; // "0": not certified
            private String store_technician; // "0": not a store technician

            public int getTechnician_uid() {
                return technician_uid;
            }

            public void setTechnician_uid(int technician_uid) {
                this.technician_uid = technician_uid;
            }

            public String getTrue_name() {
                return true_name;
            }

            public void setTrue_name(String true_name) {
                this.true_name = true_name;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getLevel_name() {
                return level_name;
            }

            public void setLevel_name(String level_name) {
                this.level_name = level_name;
            }

            public String getIntroduce() {
                return introduce;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public String getLength() {
                return length;
            }

            public void setLength(String length) {
                this.length = length;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getCertified_technician() {
                return certified_technician;
            }

            public void setCertified_technician(String certified_technician) {
                this.certified_technician = certified_technician;
            }

            public String getStore_technician() {
                return store_technician;
            }

            public void setStore_technician(String store_technician) {
                this.store_technician = store_technician;
            }
        }
    }
}
