// Stand-in for the app's backend (API server stand-in): routes of the attendance area: the user's
// clock group (labour/entGroup/getGroupInfo), clocking in and out (labour/frontClock/*) and the
// salary list (finance/front/view-salary).
// Tables: clockGroups (id, entId, groupName, groupNature, clockType, address[], wifi[]),
// clockStaff (id = staffId, userId, groupId), clocks (id, userId, accountId, staffId, clockDate,
// clockTime, clockType) and salaries (account,
// entName, jobNum, dep, job, name, startPayDay, endPayDay, money, payroll). The places it holds
// (clock and company addresses) are given to the map's place-search stand-in at poi/places.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ClockRoutes {

    /** The reply to a second clock of one type on one day; the app reloads its records on it. */
    static final String DUPLICATE_MESSAGE = "已存在该打卡类型的打卡记录";

    private ClockRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("labour/entGroup/getGroupInfo", ClockRoutes::groupInfo);
        routes.add("labour/frontClock/add", ClockRoutes::clockAdd);
        routes.add("labour/frontClock/edit", ClockRoutes::clockEdit);
        routes.add("labour/frontClock/getListUserClock", ClockRoutes::clockList);
        routes.add("finance/front/view-salary", ClockRoutes::salaries);
        routes.add("poi/places", ClockRoutes::places);
        // The supplementary clock screen posts {"flag":"profile","data":[{"field":"nick_name","value":reason}]} to the
        // base address: AccountRoutes' root rule for that flag keeps it (table "feedback").
    }

    /** Data: the group of the logged-in user's staff entry, with staffId, address[] and wifi[]. */
    static Reply groupInfo(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> staff = staffOf(session.user, store);
        if (staff == null) {
            return Reply.fail("您还未加入考勤组");
        }
        Map<String, Object> group = store.findOne("clockGroups", "id", staff.get("groupId"));
        if (group == null) {
            return Reply.fail("考勤组不存在");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>(group);
        data.put("staffId", Store.asLong(staff.get("id"), 0));
        return Reply.ok(data);
    }

    /** Parameters clockType (1 on duty, 2 off duty), clockTime. Data: the new record's id. */
    static Reply clockAdd(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> staff = staffOf(session.user, store);
        if (staff == null) {
            return Reply.fail("您还未加入考勤组");
        }
        int clockType = Params.integer(params, "clockType", 0);
        if (clockType != 1 && clockType != 2) {
            return Reply.fail("打卡类型错误");
        }
        String clockTime = Params.str(params, "clockTime").trim();
        if (clockTime.isEmpty()) {
            return Reply.fail("缺少打卡时间");
        }
        final Object userId = session.user.get("id");
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final int type = clockType;
        int same = store.count("clocks", row -> Store.same(row.get("userId"), userId)
                && today.equals(row.get("clockDate")) && Store.asLong(row.get("clockType"), 0) == type);
        if (same > 0) {
            return Reply.fail(DUPLICATE_MESSAGE);
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("userId", Store.asLong(userId, 0));
        row.put("accountId", Store.asLong(session.user.get("accountId"), 0));
        row.put("staffId", Store.asLong(staff.get("id"), 0));
        row.put("clockDate", today);
        row.put("clockTime", clockTime);
        row.put("clockType", clockType);
        Map<String, Object> stored = store.insert("clocks", row);
        return Reply.ok("打卡成功", Store.asLong(stored.get("id"), 0));
    }

    /** Parameters id (one of the user's records), clockTime. Data: the record's id. */
    static Reply clockEdit(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        final long id = Store.asLong(params.get("id"), 0);
        final Object userId = session.user.get("id");
        List<Map<String, Object>> mine = store.select("clocks",
                row -> Store.asLong(row.get("id"), -1) == id && Store.same(row.get("userId"), userId));
        if (mine.isEmpty()) {
            return Reply.fail("打卡记录不存在");
        }
        String clockTime = Params.str(params, "clockTime").trim();
        if (clockTime.isEmpty()) {
            return Reply.fail("缺少打卡时间");
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("clockTime", clockTime);
        store.update("clocks", row -> Store.asLong(row.get("id"), -1) == id, changes);
        return Reply.ok("打卡成功", id);
    }

    /**
     * The user's records of one day (clockDate) or, without it, of a month (year, month), in
     * date and time order, as a page ({list, total, ...}).
     */
    static Reply clockList(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        final Object userId = session.user.get("id");
        final String day = Params.str(params, "clockDate").trim();
        int year = Params.integer(params, "year", 0);
        int month = Params.integer(params, "month", 0);
        final String monthPrefix = String.format("%04d-%02d-", year, month);
        if (day.isEmpty() && (year <= 0 || month < 1 || month > 12)) {
            return Reply.fail("请选择查询的日期");
        }
        List<Map<String, Object>> rows = store.select("clocks", row -> Store.same(row.get("userId"), userId)
                && (day.isEmpty() ? String.valueOf(row.get("clockDate")).startsWith(monthPrefix)
                : day.equals(row.get("clockDate"))));
        rows.sort((a, b) -> (a.get("clockDate") + " " + a.get("clockTime"))
                .compareTo(b.get("clockDate") + " " + b.get("clockTime")));
        return Reply.ok(Store.page(rows, params));
    }

    /**
     * Parameters account, startTime, endTime (yyyy-MM-dd). Data: the account's salaries whose pay
     * period overlaps the range, latest first.
     */
    static Reply salaries(Map<String, Object> params, Session session, Store store) {
        if (session.user == null) {
            return Reply.notLoggedIn();
        }
        final String account = Params.str(params, "account").trim();
        if (account.isEmpty()) {
            return Reply.fail("缺少账号");
        }
        if (!account.equals(Params.text(session.user.get("account")))) {
            return Reply.fail("无权查看该账号的工资");
        }
        final String start = Params.str(params, "startTime", "0000-00-00");
        final String end = Params.str(params, "endTime", "9999-99-99");
        List<Map<String, Object>> rows = store.select("salaries", row -> account.equals(Params.text(row.get("account")))
                && datePart(row.get("endPayDay")).compareTo(start) >= 0
                && datePart(row.get("startPayDay")).compareTo(end) <= 0);
        rows.sort((a, b) -> datePart(b.get("startPayDay")).compareTo(datePart(a.get("startPayDay"))));
        return Reply.ok(new ArrayList<Map<String, Object>>(rows));
    }

    /**
     * The places held: each clock group's addresses (in its company's city) and each company's
     * address. Data: an array of {name, address, city, latitude, longitude}.
     */
    static Reply places(Map<String, Object> params, Session session, Store store) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> group : store.table("clockGroups")) {
            Map<String, Object> company = store.findOne("companies", "id", group.get("entId"));
            for (Object a : (List<?>) group.get("address")) {
                Map<?, ?> address = (Map<?, ?>) a;
                out.add(ServiceRoutes.map("name", address.get("clockName"), "address", address.get("clockAddress"),
                        "city", company == null ? null : company.get("cityName"),
                        "latitude", address.get("latitude"), "longitude", address.get("longitude")));
            }
        }
        for (Map<String, Object> company : store.table("companies")) {
            out.add(ServiceRoutes.map("name", company.get("entName"), "address", company.get("address"),
                    "city", company.get("cityName"), "latitude", company.get("latitude"), "longitude", company.get("longitude")));
        }
        return Reply.ok(out);
    }

    private static String datePart(Object value) {
        String s = Params.text(value);
        return s.length() > 10 ? s.substring(0, 10) : s;
    }

    private static Map<String, Object> staffOf(Map<String, Object> user, Store store) {
        return store.findOne("clockStaff", "userId", user.get("id"));
    }
}
