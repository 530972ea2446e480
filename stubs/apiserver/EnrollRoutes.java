// Stand-in for the app's backend (API server stand-in): routes of the enrolment area: the user's
// sign-ups (sso/entRecruitApply/listEnterpriseRecruitApplicant), one sign-up with its interview
// (sso/signUp/getInfoById), marking it read (person/signUp/editSignUpApplyStatus), the onboarding
// registration (labour/enterpriseStaff/*) and the order waiting screen's poll (a request to the
// bare root carrying order_sn and user_type).
// Tables: signUps (id, userId, entId, recId, entName, recTitle, address, wages, wagesMin, wagesMax,
// endDate, checkStatus, checkStatusName, messageState, applyDate, checkTime, improperTime,
// interviewTime, interviewPassTime, offerTime, entryTime), interviews (signUpId, recTitle,
// interviewCompany, entryPost, entryAddress, entryContacts, entryPhone, entryData), interviewInfos
// (signUpId, interviewTime, interviewData, interviewDate, interviewCompany, interviewAddress,
// interviewContacts, interviewPhone, interviewType, remarks, createTime, updateTime),
// enterpriseStaff (id = staffId, signUpId, userId and the registration fields); the poll reads the
// service orders (svcOrders, see ServiceRoutes).
package apiserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EnrollRoutes {

    /** The check statuses each "applyStatus" tab of the sign-ups pager shows. */
    static final Map<Integer, Set<Integer>> TAB_STATUSES = new LinkedHashMap<Integer, Set<Integer>>();

    static {
        TAB_STATUSES.put(1, new HashSet<Integer>(Arrays.asList(1, 2, 3)));       // 已报名
        TAB_STATUSES.put(2, new HashSet<Integer>(Arrays.asList(4, 5, 6, 7)));    // 面试
        TAB_STATUSES.put(3, new HashSet<Integer>(Arrays.asList(8, 9, 10)));      // 已入职
    }

    /** Registration fields the app may change (EnrollRecordActivity, 2 and 3). */
    static final Set<String> STAFF_FIELDS = new HashSet<String>(Arrays.asList(
            "name", "userName", "idCard", "sex", "birthday", "mobile", "education", "marryState",
            "birthState", "workTime", "nation", "politics", "province", "city", "address", "bankName",
            "bankOpen", "cardNum", "sbAccount", "firstSb", "liveAddress", "urgentName", "urgentTell",
            "urgentRelation", "idFront", "idBack", "idCopy", "idPhoto", "diploma", "bankCard",
            "leaveOffice"));

    /** Fields of a sign-up that go to the app's PersonWorkersSignUpBean. */
    static final List<String> SIGN_UP_FIELDS = Arrays.asList("entId", "recId", "checkStatus", "applyDate",
            "checkTime", "interviewTime", "interviewPassTime", "offerTime", "entryTime");

    private EnrollRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("sso/entRecruitApply/listEnterpriseRecruitApplicant", EnrollRoutes::signUpList);
        routes.add("sso/signUp/getInfoById", EnrollRoutes::signUpInfo);
        routes.add("person/signUp/editSignUpApplyStatus", EnrollRoutes::editSignUp);
        routes.add("labour/enterpriseStaff/getStaffInfoBySignUpId", EnrollRoutes::staffInfo);
        routes.add("labour/enterpriseStaff/AppEnterpriseStaff", EnrollRoutes::staffSave);
        routes.add("labour/enterpriseStaff/upload", EnrollRoutes::staffUpload);
        // The waiting screen polls with {order_sn, user_type}. Its cancel is the order screens'
        // (order/cancel).
        routes.addRoot("enroll: order waiting poll (order_sn, user_type)",
                p -> p.keySet().equals(new HashSet<String>(Arrays.asList("order_sn", "user_type"))), ServiceRoutes.onOwnOrder(EnrollRoutes::orderPoll));
    }

    /**
     * The user's sign-ups, newest first, one page. applyStatus 1, 2 or 3 keeps the tab's check
     * statuses; none or 0 keeps all.
     */
    static Reply signUpList(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        final Object userId = session.user.get("id");
        final Set<Integer> statuses = TAB_STATUSES.get(Params.integer(params, "applyStatus", 0));
        List<Map<String, Object>> rows = store.select("signUps", row -> Store.same(row.get("userId"), userId)
                && (statuses == null || statuses.contains((int) Store.asLong(row.get("checkStatus"), 0))));
        List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
        Collections.sort(sorted, (a, b) -> {
            int c = Params.text(b.get("applyDate")).compareTo(Params.text(a.get("applyDate")));
            return c != 0 ? c : Long.compare(Store.asLong(b.get("id"), 0), Store.asLong(a.get("id"), 0));
        });
        return Reply.ok(Store.page(sorted, params));
    }

    /** Data: {personWorkersSignUp, enterpriseInterview, enterpriseInterviewInfo[]} of one sign-up. */
    static Reply signUpInfo(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> signUp = ownSignUp(params, session, store);
        if (signUp == null) {
            return Reply.fail("报名记录不存在");
        }
        final Object id = signUp.get("id");
        Map<String, Object> person = new LinkedHashMap<String, Object>();
        for (String key : SIGN_UP_FIELDS) {
            person.put(key, signUp.get(key));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("personWorkersSignUp", person);
        data.put("enterpriseInterview", store.findOne("interviews", "signUpId", id));
        List<Map<String, Object>> infos = store.select("interviewInfos", row -> Store.same(row.get("signUpId"), id));
        Store.sortBy(infos, "id");
        data.put("enterpriseInterviewInfo", infos);
        return Reply.ok(data);
    }

    /** Parameters id and messageState (1 read) and/or checkStatus. Data: the changed sign-up. */
    static Reply editSignUp(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> signUp = ownSignUp(params, session, store);
        if (signUp == null) {
            return Reply.fail("报名记录不存在");
        }
        if (!Params.has(params, "messageState") && !Params.has(params, "checkStatus")) {
            return Reply.fail("缺少要修改的状态");
        }
        if (Params.has(params, "messageState")) {
            int state = Params.integer(params, "messageState", -1);
            if (state != 0 && state != 1) {
                return Reply.fail("消息状态错误");
            }
            signUp.put("messageState", state);
        }
        if (Params.has(params, "checkStatus")) {
            int status = Params.integer(params, "checkStatus", -1);
            if (status < 1 || status > 10) {
                return Reply.fail("报名状态错误");
            }
            signUp.put("checkStatus", status);
        }
        return Reply.ok("修改成功", new LinkedHashMap<String, Object>(signUp));
    }

    /**
     * The registration of the sign-up given as signUpId, with the account's real name, ID card and
     * its confirmation (userName, userIdCard, confirmIdCard, userFront, userBack).
     */
    static Reply staffInfo(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        final Object userId = session.user.get("id");
        final String signUpId = Params.str(params, "signUpId").trim();
        List<Map<String, Object>> staff = store.select("enterpriseStaff", row -> Store.same(row.get("userId"), userId)
                && Store.same(row.get("signUpId"), signUpId));
        if (staff.isEmpty()) {
            return Reply.fail("未查到入职信息");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>(staff.get(0));
        data.put("staffId", Store.asLong(data.get("id"), 0));
        data.put("userName", session.user.get("userName"));
        data.put("userIdCard", session.user.get("idCard"));
        data.put("confirmIdCard", Store.asLong(session.user.get("confirmIdCard"), 0));
        data.put("userFront", session.user.get("idFront"));
        data.put("userBack", session.user.get("idBack"));
        return Reply.ok(data);
    }

    /** Parameters staffId and the changed registration fields. Data: the stored registration. */
    static Reply staffSave(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        final Object userId = session.user.get("id");
        final String staffId = Params.str(params, "staffId").trim();
        List<Map<String, Object>> staff = store.select("enterpriseStaff", row -> Store.same(row.get("userId"), userId)
                && Store.same(row.get("id"), staffId));
        if (staff.isEmpty()) {
            return Reply.fail("未查到入职信息");
        }
        for (String key : new String[]{"mobile", "urgentTell"}) {
            String phone = Params.str(params, key).trim();
            if (!phone.isEmpty() && !phone.matches("1\\d{10}")) {
                return Reply.fail("mobile".equals(key) ? "请输入正确的联系手机" : "请输入正确的紧急联系人电话");
            }
        }
        String idCard = Params.str(params, "idCard").trim();
        if (!idCard.isEmpty() && !idCard.matches("\\d{17}[\\dXx]")) {
            return Reply.fail("请输入正确的身份证号");
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (STAFF_FIELDS.contains(e.getKey())) {
                changes.put(e.getKey(), Params.text(e.getValue()).trim());
            }
        }
        if (changes.isEmpty()) {
            return Reply.fail("没有需要保存的信息");
        }
        Map<String, Object> row = staff.get(0);
        row.putAll(changes);
        row.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return Reply.ok("保存成功", new LinkedHashMap<String, Object>(row));
    }

    /** A multipart "file". Data: {filePath: the address it is served at}. */
    @SuppressWarnings("unchecked")
    static Reply staffUpload(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        Object file = params.get("file");
        if (!(file instanceof Map) || ((Map<String, Object>) file).get("url") == null) {
            return Reply.fail("请选择要上传的图片");
        }
        return ResumeRoutes.uploaded((Map<String, Object>) file);
    }

    /**
     * Data: the order with its waiting state: status "1" once a technician took it; is_normal "0"
     * when its time passed untaken, which cancels it (see ServiceRoutes.cancelOrder); and the
     * fields the screen keeps.
     */
    @SuppressWarnings("unchecked")
    static Reply orderPoll(Map<String, Object> params, Session session, Store store, Map<String, Object> order) {
        boolean taken = "1".equals(String.valueOf(order.get("is_order_taking")));
        boolean expired = !taken && Store.asLong(order.get("appoint_time"), 0) < store.nowSeconds();
        if (expired) {
            // The store's failure, not the user's: cancelled once, and a paid order comes back whole.
            ServiceRoutes.cancelOrder(order, BigDecimal.ZERO, session, store);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>(order);
        data.put("status", taken ? "1" : "0");
        data.put("is_normal", expired ? "0" : "");
        Map<String, Object> goods = (Map<String, Object>) order.get("order_goods");
        if (goods != null) {
            data.put("goods_id", goods.get("goods_id"));
            data.put("goods_name", goods.get("goods_name"));
            data.put("goods_count", String.valueOf(goods.get("service_num")));
            data.put("price", goods.get("price"));
        }
        Map<String, Object> shop = store.findOne("svcStores", "store_id", order.get("store_id"));
        data.put("advance_time", shop == null ? "" : shop.get("advance_time"));
        Map<String, Object> tech = store.findOne("svcTechnicians", "technician_uid", order.get("technician_uid"));
        data.put("head_img", tech == null ? "" : tech.get("head_img"));
        return Reply.ok(data);
    }

    private static Map<String, Object> ownSignUp(Map<String, Object> params, Session session, Store store) {
        final String id = Params.first(params, "id", "signUpId");
        final Object userId = session.user.get("id");
        List<Map<String, Object>> rows = store.select("signUps", row -> Store.same(row.get("id"), id)
                && Store.same(row.get("userId"), userId));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
