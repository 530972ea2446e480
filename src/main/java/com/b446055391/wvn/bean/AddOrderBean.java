/*
 * Models the add-order page in two parts: an order header that names the store and the technician,
 * and the list of services to pick from. Each service carries a base price, a duration in minutes
 * and a list of time/price pairs held by the innermost nested type. All three nested types are
 * static and Serializable, so the whole tree can be serialized together. A field of a
 * non-serializable type added anywhere in it would make Java serialization throw.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Add-order page: store/technician info and the services to pick.
 */
public class AddOrderBean implements Serializable {
    private OrderInfoBean order_info;
    /**
     * This is null until set, and no empty list is created here, so callers that iterate it must
     * check for null first.
     */
    private List<GoodsListBean> goods_list;

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * It is static nested, so it can be created and serialized without an outer AddOrderBean
     * instance.
     */
    public static class OrderInfoBean implements Serializable {
        private String store_id;
        private String store_name;
        private String technician_uid;

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getTechnician_uid() {
            return technician_uid;
        }

        public void setTechnician_uid(String technician_uid) {
            this.technician_uid = technician_uid;
        }
    }

    public static class GoodsListBean implements Serializable {
        private String goods_id;
        private String goods_name;
        private int service_time; // minutes
        /**
         * Prices are kept as strings, so any arithmetic on them needs parsing first.
         */
        private String price;
        private List<TimePriceBean> time_price;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public List<TimePriceBean> getTime_price() {
            return time_price;
        }

        public void setTime_price(List<TimePriceBean> time_price) {
            this.time_price = time_price;
        }

        /**
         * Each pair ties a time label to its own price string, held apart from the service's base
         * price above.
         */
        public static class TimePriceBean implements Serializable {
            private String time;
            private String price;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
