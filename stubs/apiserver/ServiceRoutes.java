// Stand-in for the app's backend (API server stand-in): routes of the service-booking area (the
// older generation of the app): stores and their services, technicians, booking an order
// (sso/clock/add, the address the booking screen posts to), orders by state, their detail, time
// changes, pay and recharge, coupons (all posted to the bare base address and told apart by their
// parameters), cancelling an order and its cost (order/cancel, order/cancel-cost), and agent packages (agent/front/agents, buy-agent-direct, apply-partner-direct,
// advert).
// Tables (seed): svcStores (store_id, store_name, store_desc, address, mobile, is_work,
// success_order, order_percent, praise_rate, store_thumb[], advance_time), svcGoods (id, store_id,
// goods_name, service_time, price, is_have_coupon, time_price[]), svcTechnicians (technician_uid,
// store_id, true_name, head_img, phone, sex, level_name, ...), svcCoupons (userId + the coupon's
// fields), svcAgentGrades (id, type + the package's fields), svcAdverts (type, image, url).
// Written here: svcOrders, svcRecharges, svcAgentOrders, svcPartnerApplies.
// Nothing is ever paid: Alipay and WeChat pay are billing services that can't be had, so an order
// paid that way gets its pay data and stays unpaid (state 10); only points ("jifen") pay, checked
// against the pay password and the wallet's score, marks an order paid.
package apiserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ServiceRoutes {

    /** Order states: 0 cancelled, 10 unpaid, 15 waiting for a technician, 20 to consume, 40 done. */
    static final int CANCELLED = 0;
    static final int UNPAID = 10;
    static final int TO_CONSUME = 20;
    /** Seconds before the appointment that its technician sets off. */
    static final long SET_OFF = 30 * 60;

    private ServiceRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("sso/clock/add", ServiceRoutes::booking);
        routes.add("agent/front/agents", ServiceRoutes::agentGrades);
        routes.add("agent/front/buy-agent-direct", ServiceRoutes::buyAgent);
        routes.add("agent/front/apply-partner-direct", ServiceRoutes::applyPartner);
        routes.add("agent/front/advert", ServiceRoutes::agentAdvert);
        routes.add("order/cancel", onOwnOrder(ServiceRoutes::cancel));
        routes.add("order/cancel-cost", onOwnOrder(ServiceRoutes::cancelCost));
        routes.addRoot("service: orders by state (order_state, page, size)",
                p -> p.containsKey("order_state"), ServiceRoutes::orders);
        routes.addRoot("service: change an order's time (order_sn, appoint_time)",
                p -> keys(p).equals(set("order_sn", "appoint_time")), onOwnOrder(ServiceRoutes::changeTime));
        routes.addRoot("service: pay an order (order_sn, pay_type, passwd)",
                p -> keys(p).equals(set("order_sn", "pay_type", "passwd")), onOwnOrder(ServiceRoutes::pay));
        routes.addRoot("service: recharge (money, pay_type)",
                p -> keys(p).equals(set("money", "pay_type")) || keys(p).equals(set("order_sn", "money", "pay_type")),
                ServiceRoutes::recharge);
        routes.addRoot("service: order detail (order_sn)",
                p -> keys(p).equals(set("order_sn")), onOwnOrder(ServiceRoutes::orderDetail));
        routes.addRoot("service: store detail (store_id, page, size)",
                p -> keys(p).equals(set("store_id", "page", "size")), ServiceRoutes::storeDetail);
        routes.addRoot("service: add to an order, its choices (order_parent_sn, user_type)",
                p -> keys(p).equals(set("order_parent_sn", "user_type")), onOwnOrder(ServiceRoutes::addOrderChoices, "order_parent_sn"));
        routes.addRoot("service: add to an order (order_parent_sn, goods_id, service_time, ...)",
                p -> p.containsKey("order_parent_sn") && p.containsKey("goods_id"), onOwnOrder(ServiceRoutes::addOrder, "order_parent_sn"));
        routes.addRoot("service: my coupons (page, size)",
                p -> keys(p).equals(set("page", "size")), ServiceRoutes::coupons);
        routes.addRoot("service: technician detail (technician_uid)",
                p -> keys(p).equals(set("technician_uid")), ServiceRoutes::technician);
    }

    // ---- stores and technicians ----

    /** Data: store (with its services) and info_url (the store's share page). */
    static Reply storeDetail(Map<String, Object> params, Session session, Store store) {
        Map<String, Object> row = store.findOne("svcStores", "store_id", Params.integer(params, "store_id", 0));
        if (row == null) {
            return Reply.fail("店铺不存在");
        }
        Map<String, Object> shop = new LinkedHashMap<String, Object>(row);
        final Object storeId = row.get("store_id");
        List<Map<String, Object>> goods = store.select("svcGoods", g -> Store.same(g.get("store_id"), storeId));
        shop.put("store_service", Store.page(goods, params).get("list"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("store", shop);
        data.put("info_url", session.baseUrl + "store/" + storeId);
        return Reply.ok(data);
    }

    /** Data: info (the technician with imgs_url) and info_url. */
    static Reply technician(Map<String, Object> params, Session session, Store store) {
        Map<String, Object> tech = store.findOne("svcTechnicians", "technician_uid", Params.integer(params, "technician_uid", 0));
        if (tech == null) {
            return Reply.fail("技师不存在");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("info", tech);
        data.put("info_url", session.baseUrl + "technician/" + tech.get("technician_uid"));
        return Reply.ok(data);
    }

    // ---- booking (sso/clock/add) ----

    /**
     * The booking screen posts all three of its requests here: with is_order_grap it changes an
     * order's technician and time, with goods_count it books, else it lists the technicians.
     */
    static Reply booking(Map<String, Object> params, Session session, Store store) throws Exception {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        if (params.containsKey("is_order_grap")) {
            return onOwnOrder(ServiceRoutes::changeTechnician).handle(params, session, store);
        }
        Map<String, Object> goods = store.findOne("svcGoods", "id", Params.integer(params, "goods_id", 0));
        if (goods == null) {
            return Reply.fail("服务项目不存在");
        }
        Map<String, Object> shop = store.findOne("svcStores", "store_id", goods.get("store_id"));
        if (params.containsKey("goods_count")) {
            return book(params, session, store, goods, shop);
        }
        return technicians(params, session, store, goods, shop);
    }

    /** Data: SubscribeBean (advance_time, store_info, user, goods, coupon_list, technician_list). */
    static Reply technicians(Map<String, Object> params, Session session, Store store,
                             Map<String, Object> goods, Map<String, Object> shop) {
        final Object storeId = goods.get("store_id");
        final String name = Params.str(params, "technician_name").trim();
        final String sex = Params.str(params, "technician_sex").trim();
        List<Map<String, Object>> all = store.select("svcTechnicians", t -> Store.same(t.get("store_id"), storeId));
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        int male = 0;
        int female = 0;
        for (Map<String, Object> t : all) {
            if ("1".equals(String.valueOf(t.get("sex")))) {
                male++;
            } else {
                female++;
            }
            boolean sexOk = sex.isEmpty() || "0".equals(sex) || sex.equals(String.valueOf(t.get("sex")));
            boolean nameOk = name.isEmpty() || String.valueOf(t.get("true_name")).contains(name);
            if (sexOk && nameOk) {
                Map<String, Object> shownTech = new LinkedHashMap<String, Object>(t);
                shownTech.put("price", String.valueOf(goods.get("price")));
                shown.add(shownTech);
            }
        }
        Map<String, Object> techList = new LinkedHashMap<String, Object>();
        techList.put("count_all", all.size());
        techList.put("count_male", male);
        techList.put("count_female", female);
        techList.put("list", Store.page(shown, params).get("list"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("advance_time", shop == null ? 30 : Store.asLong(shop.get("advance_time"), 30));
        data.put("store_info", map("is_work", shop == null ? "0" : shop.get("is_work")));
        data.put("user", map("phone", session.user.get("phone")));
        data.put("goods", map("goods_name", goods.get("goods_name"), "service_time", goods.get("service_time"),
                "price", new BigDecimal(String.valueOf(goods.get("price")))));
        Map<String, Object> coupon = usableCoupon(session, store, goods);
        data.put("coupon_list", coupon == null ? map("is_have_coupon", 0, "is_coupons", 0, "coupon_money", 0)
                : map("coupon_list_id", String.valueOf(coupon.get("id")), "coupons_id", String.valueOf(coupon.get("id")),
                "is_have_coupon", 1, "is_coupons", 1, "coupon_money", new BigDecimal(String.valueOf(coupon.get("coupon_money")))));
        data.put("technician_list", techList);
        return Reply.ok(data);
    }

    /** Books goods_count of the service at appoint_time (seconds); the order starts unpaid. Data: order_sn. */
    static Reply book(Map<String, Object> params, Session session, Store store,
                      Map<String, Object> goods, Map<String, Object> shop) {
        if (shop == null || "0".equals(String.valueOf(shop.get("is_work")))) {
            return Reply.fail("店铺休息中,暂不接受预约");
        }
        long appoint = Store.asLong(Params.str(params, "appoint_time").trim(), 0);
        if (appoint <= 0) {
            return Reply.fail("请选择预约时间");
        }
        if (appoint * 1000L < store.nowMillis()) {
            return Reply.fail("预约时间已过,请重新选择");
        }
        int count = Params.integer(params, "goods_count", 0);
        if (count < 1) {
            return Reply.fail("请选择服务数量");
        }
        BigDecimal total = new BigDecimal(String.valueOf(goods.get("price"))).multiply(BigDecimal.valueOf(count));
        BigDecimal amount = total;
        String couponId = Params.str(params, "coupon_list_id").trim();
        Map<String, Object> coupon = couponId.isEmpty() || "0".equals(couponId) ? null : store.findOne("svcCoupons", "id", Store.asLong(couponId, 0));
        if (coupon != null && Store.same(coupon.get("userId"), session.user.get("id")) && Store.asLong(coupon.get("status"), 0) == 0) {
            // A coupon's amount replaces the price, whatever the count (as the booking screen shows it).
            amount = new BigDecimal(String.valueOf(coupon.get("coupon_money")));
            store.update("svcCoupons", c -> c == coupon, map("status", 1, "is_usable", 3));
        } else {
            couponId = "";
        }
        Map<String, Object> tech = store.findOne("svcTechnicians", "technician_uid", Params.integer(params, "technician_uid", 0));
        Map<String, Object> order = newOrder(store, session, shop, goods, count, amount, appoint, tech);
        order.put("coupon_list_id", couponId);
        order.put("is_have_coupon", couponId.isEmpty() ? "0" : "1");
        order.put("total_amount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.put("coupon_amount", total.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return Reply.ok("下单成功", map("order_sn", order.get("order_sn")));
    }

    /** Gives an order the technician and time chosen anew; allowed once. */
    static Reply changeTechnician(Map<String, Object> params, Session session, Store store, Map<String, Object> order) {
        int state = (int) Store.asLong(order.get("order_state"), 0);
        if (state != UNPAID && state != 15 && state != TO_CONSUME) {
            return Reply.fail("当前订单不能修改");
        }
        if (Store.asLong(order.get("allow_change"), 0) != 1) {
            return Reply.fail("您已修改过订单！");
        }
        long appoint = Store.asLong(Params.str(params, "appoint_time").trim(), 0);
        if (appoint * 1000L < store.nowMillis()) {
            return Reply.fail("预约时间已过,请重新选择");
        }
        Map<String, Object> changes = timeFields(appoint);
        Map<String, Object> tech = store.findOne("svcTechnicians", "technician_uid", Params.integer(params, "technician_uid", 0));
        changes.putAll(techFields(tech));
        changes.put("allow_change", 0);
        store.update("svcOrders", o -> o == order, changes);
        return Reply.ok("修改成功", null);
    }

    // ---- orders ----

    /** Data: list (a page of the user's orders in order_state, -1 for all), count, wait_pay_count, wait_consume_count. */
    static Reply orders(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        final Object userId = session.user.get("id");
        final int state = Params.integer(params, "order_state", -1);
        List<Map<String, Object>> mine = store.select("svcOrders", o -> Store.same(o.get("userId"), userId));
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        int waitPay = 0;
        int waitConsume = 0;
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, Object> o = mine.get(i);
            int s = (int) Store.asLong(o.get("order_state"), 0);
            waitPay += s == UNPAID ? 1 : 0;
            waitConsume += s == TO_CONSUME ? 1 : 0;
            if (state == -1 || s == state) {
                shown.add(withCountDown(o, store));
            }
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", Store.page(shown, params).get("list"));
        data.put("count", shown.size());
        data.put("wait_pay_count", waitPay);
        data.put("wait_consume_count", waitConsume);
        return Reply.ok(data);
    }

    /**
     * The order detail screen and the pay screen post only order_sn: data is info (the order, with
     * relate_orders).
     */
    static Reply orderDetail(Map<String, Object> params, Session session, Store store, Map<String, Object> order) {
        final Object sn = order.get("order_sn");
        Map<String, Object> info = withCountDown(order, store);
        List<Map<String, Object>> related = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : store.select("svcOrders", o -> Store.same(o.get("order_parent_sn"), sn))) {
            related.add(map("id", String.valueOf(o.get("id")), "order_sn", o.get("order_sn")));
        }
        info.put("relate_orders", related);
        return Reply.ok(map("info", info));
    }

    /** Data: remain_money, the points a cancel deducts; refused when cancelling is free. */
    static Reply cancelCost(Map<String, Object> params, Session session, Store store, Map<String, Object> order) {
        BigDecimal cost = cancelCost(order, store);
        return cost.signum() > 0 ? Reply.ok(map("remain_money", cost)) : Reply.fail("无需扣除积分");
    }

    /** Cancels an unpaid, waiting or paid order; a cancel close to its time costs points (cancelCost). */
    static Reply cancel(Map<String, Object> params, Session session, Store store, Map<String, Object> order) {
        return cancelOrder(order, cancelCost(order, store), session, store) ? Reply.ok("取消订单成功", null) : Reply.fail("当前订单不能取消");
    }

    /**
     * Cancels the order when it is unpaid, waiting or paid (false otherwise). A paid order (paid
     * with points, the only pay that completes) gets its amount back as points, less cost.
     */
    static boolean cancelOrder(Map<String, Object> order, BigDecimal cost, Session session, Store store) {
        long state = Store.asLong(order.get("order_state"), 0);
        if (state != UNPAID && state != 15 && state != TO_CONSUME) {
            return false;
        }
        if (order.get("payment_time") != null) {
            BigDecimal back = new BigDecimal(String.valueOf(order.get("order_amount"))).subtract(cost);
            Map<String, Object> wallet = store.findOne("wallets", "accountId", session.user.get("accountId"));
            if (wallet != null) {
                store.update("wallets", w -> w == wallet, map("score", new BigDecimal(String.valueOf(wallet.get("score"))).add(back)));
            }
        }
        store.update("svcOrders", o -> o == order, map("order_state", CANCELLED, "cancel_time", now()));
        return true;
    }

    static Reply changeTime(Map<String, Object> params, Session session, Store store, Map<String, Object> order) {
        long appoint = Store.asLong(Params.str(params, "appoint_time").trim(), 0);
        if (appoint * 1000L < store.nowMillis()) {
            return Reply.fail("预约时间已过,请重新选择");
        }
        store.update("svcOrders", o -> o == order, timeFields(appoint));
        return Reply.ok("修改预约时间成功", null);
    }

    /**
     * Pays an order. Points ("jifen") need the pay password and enough score and mark the order
     * paid; alipay and weixinpay get their pay data (pay_info) and the order stays unpaid.
     */
    static Reply pay(Map<String, Object> params, Session session, Store store, Map<String, Object> order) {
        if (Store.asLong(order.get("order_state"), 0) != UNPAID) {
            return Reply.fail("订单不是待付款状态");
        }
        String payType = Params.str(params, "pay_type").trim();
        BigDecimal amount = new BigDecimal(String.valueOf(order.get("order_amount")));
        if ("jifen".equals(payType)) {
            String kept = String.valueOf(session.user.get("payPassword") == null ? "" : session.user.get("payPassword"));
            String given = Params.str(params, "passwd").trim();
            if (kept.isEmpty()) {
                return Reply.fail("请先设置支付密码");
            }
            if (!given.equals(kept) && !given.equalsIgnoreCase(md5(kept))) {
                return Reply.fail("支付密码错误");
            }
            final Object accountId = session.user.get("accountId");
            Map<String, Object> wallet = store.findOne("wallets", "accountId", accountId);
            BigDecimal score = wallet == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(wallet.get("score")));
            if (score.compareTo(amount) < 0) {
                return Reply.fail("积分不足");
            }
            store.update("wallets", w -> w == wallet, map("score", score.subtract(amount)));
            store.update("svcOrders", o -> o == order, map("order_state", TO_CONSUME, "payment_time", now()));
            return Reply.ok("支付成功", map("order_sn", order.get("order_sn")));
        }
        if ("alipay".equals(payType) || "weixinpay".equals(payType)) {
            return Reply.ok("请在" + ("alipay".equals(payType) ? "支付宝" : "微信") + "中完成支付",
                    map("pay_info", payInfo(payType, String.valueOf(order.get("order_sn")), amount, session)));
        }
        return Reply.fail("暂不支持该支付方式");
    }

    /** Records a recharge of money (unpaid) and answers its pay data. */
    static Reply recharge(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        BigDecimal money;
        try {
            money = new BigDecimal(Params.str(params, "money").trim());
        } catch (NumberFormatException e) {
            return Reply.fail("请输入充值金额");
        }
        if (money.signum() <= 0) {
            return Reply.fail("请输入充值金额");
        }
        String payType = Params.str(params, "pay_type").trim();
        if (!"alipay".equals(payType) && !"weixinpay".equals(payType)) {
            return Reply.fail("请选择支付方式");
        }
        Map<String, Object> row = store.insert("svcRecharges", map("userId", session.user.get("id"), "money", money,
                "pay_type", payType, "paid", 0, "add_time", now()));
        String sn = "R" + row.get("id");
        store.update("svcRecharges", r -> r == row, map("order_sn", sn));
        return Reply.ok("请在" + ("alipay".equals(payType) ? "支付宝" : "微信") + "中完成支付", map("pay_info", payInfo(payType, sn, money, session)));
    }

    /** The services of the order's store, for adding to it. Data: order_info and goods_list. */
    static Reply addOrderChoices(Map<String, Object> params, Session session, Store store, Map<String, Object> order) {
        final Object storeId = order.get("store_id");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("order_info", map("store_id", String.valueOf(storeId), "store_name", order.get("store_name"),
                "technician_uid", String.valueOf(order.get("technician_uid") == null ? "" : order.get("technician_uid"))));
        List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : store.select("svcGoods", g -> Store.same(g.get("store_id"), storeId))) {
            goods.add(map("goods_id", String.valueOf(g.get("id")), "goods_name", g.get("goods_name"),
                    "service_time", g.get("service_time"), "price", g.get("price"), "time_price", g.get("time_price")));
        }
        data.put("goods_list", goods);
        return Reply.ok(data);
    }

    /** Adds a service to a paid order as an attached order (unpaid). Data: order_sn. */
    static Reply addOrder(Map<String, Object> params, Session session, Store store, Map<String, Object> parent) {
        if (Store.asLong(parent.get("order_state"), 0) != TO_CONSUME) {
            return Reply.fail("只有待消费的订单可以加单");
        }
        Map<String, Object> goods = store.findOne("svcGoods", "id", Params.integer(params, "goods_id", 0));
        if (goods == null || !Store.same(goods.get("store_id"), parent.get("store_id"))) {
            return Reply.fail("请选择服务项目");
        }
        String time = Params.str(params, "service_time").trim();
        Object price = null;
        Object list = goods.get("time_price");
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                Map<?, ?> tp = (Map<?, ?>) o;
                if (time.equals(String.valueOf(tp.get("time")))) {
                    price = tp.get("price");
                }
            }
        }
        if (price == null) {
            return Reply.fail("请选择服务时长");
        }
        Map<String, Object> shop = store.findOne("svcStores", "store_id", parent.get("store_id"));
        Map<String, Object> tech = store.findOne("svcTechnicians", "technician_uid", parent.get("technician_uid"));
        Map<String, Object> order = newOrder(store, session, shop, goods, 1, new BigDecimal(String.valueOf(price)),
                Store.asLong(params.get("appoint_time"), store.nowSeconds()), tech);
        store.update("svcOrders", o -> o == order, map("order_parent_sn", parent.get("order_sn"), "allow_change", 0,
                "order_goods", map("goods_id", goods.get("id"), "goods_name", goods.get("goods_name"),
                        "service_time", Integer.parseInt(time), "service_num", 1)));
        return Reply.ok("加单成功", map("order_sn", order.get("order_sn")));
    }

    // ---- coupons ----

    /** Data: list (a page of the user's coupons, newest first) and count. */
    static Reply coupons(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        final Object userId = session.user.get("id");
        List<Map<String, Object>> mine = store.select("svcCoupons", c -> Store.same(c.get("userId"), userId));
        List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int i = mine.size() - 1; i >= 0; i--) {
            Map<String, Object> c = new LinkedHashMap<String, Object>(mine.get(i));
            if (Store.asLong(c.get("is_usable"), 0) == 1 && String.valueOf(c.get("use_end_time")).compareTo(today) < 0) {
                c.put("is_usable", 3);
            }
            shown.add(c);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", Store.page(shown, params).get("list"));
        data.put("count", shown.size());
        return Reply.ok(data);
    }

    // ---- agent packages ----

    /** Data: the packages of the given type (1 agent packages, 2 partner packages). */
    static Reply agentGrades(Map<String, Object> params, Session session, Store store) {
        final int type = Params.integer(params, "type", 1);
        return Reply.ok(store.select("svcAgentGrades", g -> Store.asLong(g.get("type"), 1) == type));
    }

    /**
     * Buys a package (payType 1 Alipay: data is the order text; 2 WeChat: data is the pay data).
     * The purchase is recorded unpaid.
     */
    static Reply buyAgent(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> grade = store.findOne("svcAgentGrades", "id", Params.integer(params, "gradeId", 0));
        if (grade == null) {
            return Reply.fail("套餐不存在");
        }
        int payType = Params.integer(params, "payType", 0);
        if (payType != 1 && payType != 2) {
            return Reply.fail("请选择支付方式");
        }
        Map<String, Object> row = store.insert("svcAgentOrders", map("userId", session.user.get("id"), "gradeId", grade.get("id"),
                "money", grade.get("money"), "payType", payType, "paid", 0, "add_time", now()));
        String sn = "A" + row.get("id");
        store.update("svcAgentOrders", r -> r == row, map("order_sn", sn));
        Object info = payInfo(payType == 1 ? "alipay" : "weixinpay", sn, new BigDecimal(String.valueOf(grade.get("money"))), session);
        return Reply.ok(info);
    }

    /** Records a partner application (userName, userPhone, areaId, gradeId). */
    static Reply applyPartner(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        String name = Params.str(params, "userName").trim();
        String phone = Params.str(params, "userPhone").trim();
        if (name.isEmpty()) {
            return Reply.fail("请输入姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("请输入正确的手机号");
        }
        if (store.findOne("svcAgentGrades", "id", Params.integer(params, "gradeId", 0)) == null) {
            return Reply.fail("套餐不存在");
        }
        final Object userId = session.user.get("id");
        final long gradeId = Params.integer(params, "gradeId", 0);
        if (store.count("svcPartnerApplies", a -> Store.same(a.get("userId"), userId) && Store.asLong(a.get("gradeId"), 0) == gradeId) > 0) {
            return Reply.fail("您已提交过申请");
        }
        store.insert("svcPartnerApplies", map("userId", userId, "userName", name, "userPhone", phone,
                "areaId", Params.str(params, "areaId"), "gradeId", gradeId, "add_time", now()));
        return Reply.ok("申请已提交,请等待审核", null);
    }

    /** Data: the packages' picture (image, url). */
    static Reply agentAdvert(Map<String, Object> params, Session session, Store store) {
        List<Map<String, Object>> ads = store.table("svcAdverts");
        return ads.isEmpty() ? Reply.fail("暂无广告") : Reply.ok(ads.get(0));
    }

    // ---- helpers ----

    static Map<String, Object> newOrder(Store store, Session session, Map<String, Object> shop, Map<String, Object> goods,
                                        int count, BigDecimal amount, long appoint, Map<String, Object> tech) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("userId", session.user.get("id"));
        row.put("order_parent_sn", "");
        row.put("order_state", UNPAID);
        row.put("add_time", now());
        row.put("add_seconds", store.nowSeconds());
        row.put("order_amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.put("total_amount", row.get("order_amount"));
        row.put("coupon_amount", "0.00");
        row.put("store_id", shop.get("store_id"));
        row.put("store_name", shop.get("store_name"));
        row.put("store_address", shop.get("address"));
        row.put("store_phone", shop.get("mobile"));
        row.put("phone", shop.get("mobile"));
        row.put("is_have_coupon", "0");
        row.put("is_upper_clock", "0");
        row.put("is_go", 0);
        row.put("go_time", "");
        row.put("allow_change", 1);
        row.put("order_goods", map("goods_id", goods.get("id"), "goods_name", goods.get("goods_name"),
                "service_time", goods.get("service_time"), "service_num", count, "price", goods.get("price")));
        row.putAll(timeFields(appoint));
        row.putAll(techFields(tech));
        Map<String, Object> order = store.insert("svcOrders", row);
        String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.get("id");
        store.update("svcOrders", o -> o == order, map("order_sn", sn));
        return order;
    }

    static Map<String, Object> timeFields(long appointSeconds) {
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(appointSeconds * 1000L));
        return map("appoint_time", appointSeconds, "appoint_start_time", text, "appoint_start_time_old", String.valueOf(appointSeconds));
    }

    static Map<String, Object> techFields(Map<String, Object> tech) {
        if (tech == null) {
            return map("technician_uid", "", "true_name", "", "level_name", "", "technician_phone", "", "is_order_taking", "0");
        }
        return map("technician_uid", tech.get("technician_uid"), "true_name", tech.get("true_name"),
                "level_name", tech.get("level_name"), "technician_phone", tech.get("phone"), "is_order_taking", "1");
    }

    /** A copy of the order with count_down: seconds to pay (15 minutes) when unpaid, else to the appointment. */
    static Map<String, Object> withCountDown(Map<String, Object> order, Store store) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(order);
        long nowSeconds = store.nowSeconds();
        long countDown;
        if (Store.asLong(order.get("order_state"), 0) == UNPAID) {
            countDown = 15 * 60 - (nowSeconds - Store.asLong(order.get("add_seconds"), nowSeconds));
        } else {
            countDown = Store.asLong(order.get("appoint_time"), nowSeconds) - nowSeconds;
        }
        copy.put("count_down", Math.max(0, countDown));
        // The technician's side is not this app: the technician of a paid order sets off half an
        // hour before its appointment (is_go, go_time) and is on the clock from it (is_upper_clock).
        long appoint = Store.asLong(order.get("appoint_time"), 0);
        if (Store.asLong(order.get("order_state"), 0) == TO_CONSUME && "1".equals(String.valueOf(order.get("is_order_taking")))
                && nowSeconds >= appoint - SET_OFF) {
            copy.put("is_go", 1);
            copy.put("go_time", new SimpleDateFormat("HH:mm").format(new Date((appoint - SET_OFF) * 1000L)));
            copy.put("is_upper_clock", nowSeconds >= appoint ? "1" : "0");
        }
        copy.remove("userId");
        return copy;
    }

    /** Cancelling less than 2 hours before the appointment costs 10% of a paid order; else nothing. */
    static BigDecimal cancelCost(Map<String, Object> order, Store store) {
        if (Store.asLong(order.get("order_state"), 0) != TO_CONSUME) {
            return BigDecimal.ZERO;
        }
        long left = Store.asLong(order.get("appoint_time"), 0) - store.nowSeconds();
        if (left >= 2 * 3600) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(String.valueOf(order.get("order_amount"))).multiply(new BigDecimal("0.1")).setScale(2, RoundingMode.HALF_UP);
    }

    /** Alipay: an order text; WeChat: the fields of a pay request. No pay service is reached. */
    static Object payInfo(String payType, String sn, BigDecimal amount, Session session) {
        if ("alipay".equals(payType)) {
            // The Alipay data is only three plain parameters: order number, amount and subject.
            // Alipay's app payment expects an order string that carries the app id, the method and
            // the order content and is signed with the merchant's key, so no Alipay app would open
            // a payment from this text, and the order or recharge stays unpaid.
            return "out_trade_no=" + sn + "&total_amount=" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString() + "&subject=service";
        }
        // These WeChat fields are all made here. The app id is a fixed placeholder, partnerid is
        // "0" and prepayid is just "prepay" plus the order number. The nonce and paySign are MD5
        // digests of the order number and amount. In WeChat Pay, the prepay id comes from a prepay
        // order that WeChat's own API creates, and the sign is computed with the merchant's key.
        // These fields have no such order behind them, so WeChat's app would not complete the
        // payment.
        return map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "0", "prepayid", "prepay" + sn, "pkg", "Sign=WXPay",
                "noncestr", md5(sn).substring(0, 16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "paySign", md5(sn + amount.toPlainString()));
    }

    /**
     * The route on the caller's own order that the parameter key (order_sn unless given) names,
     * after a login; "订单不存在" when there is none.
     */
    static Route onOwnOrder(Route.OnRow route, String... key) {
        return Route.loggedIn((params, session, store) -> {
            Map<String, Object> order = ownOrder(params, session, store, key);
            return order == null ? Reply.fail("订单不存在") : route.handle(params, session, store, order);
        });
    }

    static Map<String, Object> ownOrder(Map<String, Object> params, Session session, Store store, String... key) {
        Map<String, Object> order = store.findOne("svcOrders", "order_sn", Params.str(params, key.length > 0 ? key[0] : "order_sn").trim());
        return order != null && Store.same(order.get("userId"), session.user.get("id")) ? order : null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, Object> usableCoupon(Session session, Store store, Map<String, Object> goods) {
        final Object userId = session.user.get("id");
        for (Map<String, Object> c : store.select("svcCoupons", c -> Store.same(c.get("userId"), userId))) {
            if (Store.asLong(c.get("is_usable"), 0) == 1 && Store.asLong(c.get("status"), 0) == 0
                    && String.valueOf(goods.get("goods_name")).equals(String.valueOf(c.get("goods_name")))) {
                return c;
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return m;
    }

    static Set<String> keys(Map<String, Object> params) {
        return AccountRoutes.keys(params);
    }

    static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }
}
