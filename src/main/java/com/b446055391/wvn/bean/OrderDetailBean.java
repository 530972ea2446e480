/*
 * Maps an order-detail JSON payload onto plain fields through Gson, and offers static helpers that
 * parse either the whole string or the value stored under one top-level key. A default Gson
 * matches JSON keys to field names exactly, so the snake_case field names are the wire keys, and
 * renaming a field means it is no longer filled. Nested objects go into the static classes
 * OrderGoodsBean and RelateOrdersBean, which repeat the same four parsing helpers, and into
 * StoreServiceBean, which has accessors but no helpers. The keyed helpers use org.json for the
 * outer lookup and pass the inner text to Gson, and they catch only JSONException, so Gson's parse
 * errors reach the caller.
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

/**
 * No field has an initializer, so any key missing from the JSON leaves its Java default: 0 for
 * ints, 0.0 for doubles, and null for Strings, lists and order_goods. Callers that read
 * store_service, relate_orders or leave_thumb must therefore handle null as well as an empty list.
 */
public class OrderDetailBean extends BaseBean {

    private int id;
    private String order_sn;
    private String order_parent_sn;
    private String technician_uid;
    /**
     * total_amount and coupon_amount are Strings, and Gson's String handling also accepts a JSON
     * number here and stores its text. order_amount below is a double, so mixing them in
     * arithmetic needs a parse first, e.g. Double.parseDouble("30.00") - 5.5 gives 24.5.
     */
    private String total_amount;
    private String coupon_amount;
    private double order_amount;
    /**
     * The flag-like fields have different types: is_have_coupon, is_go and wait_order are ints,
     * while is_order_grap, is_leave, is_order_taking and is_upper_clock are Strings. A check
     * written as == 1 works only on the int ones, and the String ones need equals against the text
     * value.
     */
    private int is_have_coupon;
    private String is_order_grap;
    /**
     * Every timestamp here is a String that this class never parses, so its format is whatever the
     * payload carries.
     */
    private String add_time;
    private String appoint_start_time;
    private String appoint_end_time;
    private String payment_time;
    private String finished_time;
    /**
     * order_state is read as an int. A non-numeric value for this or any other int or double field
     * makes Gson throw JsonSyntaxException, which none of the helpers catch.
     */
    private int order_state;
    private String remark;
    private int is_go;
    private String go_time;
    private String is_leave;
    private String leave_time;
    private String cancel_time;
    private String is_order_taking;
    private String is_upper_clock;
    private String order_taking_time;
    private String true_name;
    private String level_id;
    private String level_name;
    private String store_id;
    private String store_name;
    private String store_uid;
    private String store_phone;
    private String store_address;
    /**
     * The store position appears twice: longitude and latitude as Strings, and gaode_longitude and
     * gaode_latitude as doubles. When absent, the double pair reads 0.0, which looks the same as a
     * real zero coordinate.
     */
    private String longitude;
    private String latitude;
    private String technician_phone;
    private int wait_order;
    private String status_remark;
    private double gaode_longitude;
    private double gaode_latitude;
    /**
     * order_goods is a single nested object, not a list, so a JSON array under this key makes Gson
     * throw JsonSyntaxException.
     */
    private OrderGoodsBean order_goods;
    /**
     * Each element of store_service is built as a StoreServiceBean, because the field's declared
     * generic type tells Gson the element class.
     */
    private List<StoreServiceBean> store_service;

    public List<StoreServiceBean> getStore_service() {
        return store_service;
    }

    public void setStore_service(List<StoreServiceBean> store_service) {
        this.store_service = store_service;
    }

    /**
     * This field is placed after the store_service accessors, which has no effect, since Gson
     * binds by field name, not declaration order.
     */
    private String appoint_start_time_old;
    private int allow_change;
    private String service_phone;
    private List<RelateOrdersBean> relate_orders;
    /**
     * leave_thumb has no element type, so Gson fills it with its generic mapping: Strings for JSON
     * strings, Doubles for numbers and maps for objects. Callers must check each element's type
     * before casting.
     */
    private List<?> leave_thumb;

    /**
     * Parses the whole string as one order. A null str gives null back from Gson, while malformed
     * JSON throws JsonSyntaxException instead of returning null.
     */
    public static OrderDetailBean objectFromData(String str) {

        return new Gson().fromJson(str, OrderDetailBean.class);
    }

    /**
     * Reads str as a JSON object, takes the value under key as a string and parses that string as
     * an order. If the key is missing or str is not a JSON object, JSONException is thrown,
     * printed and turned into null; for example {"code":0} with key "data" returns null. Errors
     * that Gson raises on the inner text are not caught.
     */
    public static OrderDetailBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), OrderDetailBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a top-level JSON array into a list of orders, with the same null and error behaviour
     * as the single-object helper.
     */
    public static List<OrderDetailBean> arrayOrderDetailBeanFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic ArrayList<OrderDetailBean> type that
        // erasure would drop. Without it, Gson would build maps instead of OrderDetailBean
        // elements.
        Type listType = new TypeToken<ArrayList<OrderDetailBean>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Uses the same outer lookup as the keyed objectFromData, but a caught JSONException gives a
     * new empty ArrayList instead of null. For example, {"code":0} with key "list" returns a list
     * of size 0, so callers can loop without a null check on that path.
     */
    public static List<OrderDetailBean> arrayOrderDetailBeanFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<OrderDetailBean>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getTechnician_uid() {
        return technician_uid;
    }

    public void setTechnician_uid(String technician_uid) {
        this.technician_uid = technician_uid;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(double order_amount) {
        this.order_amount = order_amount;
    }

    public int getIs_have_coupon() {
        return is_have_coupon;
    }

    public void setIs_have_coupon(int is_have_coupon) {
        this.is_have_coupon = is_have_coupon;
    }

    public String getIs_order_grap() {
        return is_order_grap;
    }

    public void setIs_order_grap(String is_order_grap) {
        this.is_order_grap = is_order_grap;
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

    public String getAppoint_end_time() {
        return appoint_end_time;
    }

    public void setAppoint_end_time(String appoint_end_time) {
        this.appoint_end_time = appoint_end_time;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(String finished_time) {
        this.finished_time = finished_time;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getIs_leave() {
        return is_leave;
    }

    public void setIs_leave(String is_leave) {
        this.is_leave = is_leave;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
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

    public String getOrder_taking_time() {
        return order_taking_time;
    }

    public void setOrder_taking_time(String order_taking_time) {
        this.order_taking_time = order_taking_time;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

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

    public String getStore_uid() {
        return store_uid;
    }

    public void setStore_uid(String store_uid) {
        this.store_uid = store_uid;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getTechnician_phone() {
        return technician_phone;
    }

    public void setTechnician_phone(String technician_phone) {
        this.technician_phone = technician_phone;
    }

    public int getWait_order() {
        return wait_order;
    }

    public void setWait_order(int wait_order) {
        this.wait_order = wait_order;
    }

    public String getStatus_remark() {
        return status_remark;
    }

    public void setStatus_remark(String status_remark) {
        this.status_remark = status_remark;
    }

    public double getGaode_longitude() {
        return gaode_longitude;
    }

    public void setGaode_longitude(double gaode_longitude) {
        this.gaode_longitude = gaode_longitude;
    }

    public double getGaode_latitude() {
        return gaode_latitude;
    }

    public void setGaode_latitude(double gaode_latitude) {
        this.gaode_latitude = gaode_latitude;
    }

    public OrderGoodsBean getOrder_goods() {
        return order_goods;
    }

    public void setOrder_goods(OrderGoodsBean order_goods) {
        this.order_goods = order_goods;
    }

    public String getAppoint_start_time_old() {
        return appoint_start_time_old;
    }

    public void setAppoint_start_time_old(String appoint_start_time_old) {
        this.appoint_start_time_old = appoint_start_time_old;
    }

    public int getAllow_change() {
        return allow_change;
    }

    public void setAllow_change(int allow_change) {
        this.allow_change = allow_change;
    }

    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    public List<RelateOrdersBean> getRelate_orders() {
        return relate_orders;
    }

    public void setRelate_orders(List<RelateOrdersBean> relate_orders) {
        this.relate_orders = relate_orders;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show up in this bean.
     */
    public List<?> getLeave_thumb() {
        return leave_thumb;
    }

    public void setLeave_thumb(List<?> leave_thumb) {
        this.leave_thumb = leave_thumb;
    }

    /**
     * Declared static so Gson can create it without an enclosing OrderDetailBean instance. All
     * five fields are Strings, so price and service_num stay text even when the payload sends
     * numbers.
     */
    public static class OrderGoodsBean {

        private String goods_id;
        private String goods_name;
        private String service_time;
        private String price;
        private String service_num;

        public static OrderDetailBean.OrderGoodsBean objectFromData(String str) {

            return new Gson().fromJson(str, OrderDetailBean.OrderGoodsBean.class);
        }

        /**
         * Follows the same contract as OrderDetailBean's keyed helper: null after a caught
         * JSONException, with Gson errors passed through.
         */
        public static OrderDetailBean.OrderGoodsBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), OrderDetailBean.OrderGoodsBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<OrderDetailBean.OrderGoodsBean> arrayOrderGoodsBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<OrderDetailBean.OrderGoodsBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns an empty ArrayList rather than null when the outer JSON or the key lookup fails.
         */
        public static List<OrderDetailBean.OrderGoodsBean> arrayOrderGoodsBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<OrderDetailBean.OrderGoodsBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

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

        public String getService_time() {
            return service_time;
        }

        public void setService_time(String service_time) {
            this.service_time = service_time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getService_num() {
            return service_num;
        }

        public void setService_num(String service_num) {
            this.service_num = service_num;
        }
    }

    /**
     * Holds just an id and an order_sn for each related order. Here id is a String while
     * OrderDetailBean.id is an int, so matching the two needs a conversion, e.g.
     * String.valueOf(5).equals("5").
     */
    public static class RelateOrdersBean {

        private String id;
        private String order_sn;

        public static RelateOrdersBean objectFromData(String str) {

            return new Gson().fromJson(str, RelateOrdersBean.class);
        }

        public static RelateOrdersBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), RelateOrdersBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<RelateOrdersBean> arrayRelateOrdersBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<RelateOrdersBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * On a failed key lookup this returns an empty ArrayList, while the keyed objectFromData
         * above returns null.
         */
        public static List<RelateOrdersBean> arrayRelateOrdersBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<RelateOrdersBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }
    }

    /**
     * Unlike OrderGoodsBean, this class has no parsing helpers and uses numeric types:
     * service_time is an int and price a double. It is filled through OrderDetailBean's
     * store_service list or directly by callers.
     */
    public static class StoreServiceBean {

        private int id;
        private String goods_name;
        private int service_time;
        /**
         * price is a double, so sums over several services can pick up binary rounding; for
         * example 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double price;
        /**
         * Each service has its own is_have_coupon int, separate from the order-level field of the
         * same name.
         */
        private int is_have_coupon;

        public int getIs_have_coupon() {
            return is_have_coupon;
        }

        public void setIs_have_coupon(int is_have_coupon) {
            this.is_have_coupon = is_have_coupon;
        }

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
