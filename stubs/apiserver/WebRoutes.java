// Stand-in for the app's backend (API server stand-in): routes of the web area: the activity and
// company behind a shared web page, and the favourites ("collects") of its favourite button.
// Favourite rows (table "collects": userId, relationId, type, status) are the ones JobsRoutes lists
// (person/collect/getList*). The company info is called by the jobs area's screens too: each path
// here is added only when no area registered before has added it.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WebRoutes {

    /** Favourite kinds (parameter "type"): the table each one's relationId points into. */
    static final String[] COLLECT_TABLES = {null, "jobs", "companies", "enterpriseActivities"};
    static final int COLLECTED = 1;
    static final int UNCOLLECTED = 2;

    private WebRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("labour/enterpriseActivity/getEnterpriseActivity", WebRoutes::activity);
        addUnlessPresent(routes, "labour/enterprise/getEnterpriseInfo", WebRoutes::enterprise);
        addUnlessPresent(routes, "person/collect/add", WebRoutes::collectAdd);
        addUnlessPresent(routes, "person/collect/checkUserCollect", WebRoutes::collectCheck);
        addUnlessPresent(routes, "person/collect/update", WebRoutes::collectUpdate);
    }

    private static void addUnlessPresent(Routes routes, String path, Route route) {
        if (!routes.paths().contains(Routes.normalize(path))) {
            routes.add(path, route);
        }
    }

    /** Parameter id. Data: the activity (activityName, activitySubtitle, activityContent, activityIcon). */
    static Reply activity(Map<String, Object> params, Session session, Store store) {
        return rowById(store, "enterpriseActivities", Params.str(params, "id").trim(), "缺少活动编号", "活动不存在");
    }

    /** Parameter entId (or id). Data: the company (id, entName, cityName, ...). */
    static Reply enterprise(Map<String, Object> params, Session session, Store store) {
        return rowById(store, "companies", Params.first(params, "entId", "id"), "缺少企业编号", "企业不存在");
    }

    /** Data: a copy of the table's row with that id; refused with noId when the id is empty, noRow when no row has it. */
    private static Reply rowById(Store store, String table, String id, String noId, String noRow) {
        if (id.isEmpty()) {
            return Reply.fail(noId);
        }
        Map<String, Object> row = store.findOne(table, "id", id);
        if (row == null) {
            return Reply.fail(noRow);
        }
        return Reply.ok(new LinkedHashMap<String, Object>(row));
    }

    /**
     * Parameters relationId, type (1 job, 2 company, 3 activity). Makes the user's favourite of
     * that target collected: a new record, or the un-collected one again. Data: the record.
     */
    static Reply collectAdd(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        final String relationId = Params.str(params, "relationId").trim();
        final int type = Params.integer(params, "type", 0);
        if (type < 1 || type >= COLLECT_TABLES.length || relationId.isEmpty()
                || store.findOne(COLLECT_TABLES[type], "id", relationId) == null) {
            return Reply.fail("收藏的内容不存在");
        }
        final Object userId = session.user.get("id");
        Map<String, Object> record = findCollect(store, userId, relationId, type);
        if (record != null) {
            if (Store.asLong(record.get("status"), 0) == COLLECTED) {
                return Reply.fail("已收藏");
            }
            record.put("status", COLLECTED);
            return Reply.ok("收藏成功", new LinkedHashMap<String, Object>(record));
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("userId", userId);
        row.put("relationId", relationId);
        row.put("type", type);
        row.put("status", COLLECTED);
        row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return Reply.ok("收藏成功", new LinkedHashMap<String, Object>(store.insert("collects", row)));
    }

    /**
     * Parameters relationId, type. Data: the user's record for that target (id, status 1
     * collected / 2 not), or null when there is none.
     */
    static Reply collectCheck(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> record = findCollect(store, session.user.get("id"),
                Params.str(params, "relationId").trim(), Params.integer(params, "type", 0));
        return Reply.ok(record == null ? null : new LinkedHashMap<String, Object>(record));
    }

    /** Parameters id (of the user's record), status (1 collected, 2 not). Data: the record. */
    static Reply collectUpdate(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        int status = Params.integer(params, "status", 0);
        if (status != COLLECTED && status != UNCOLLECTED) {
            return Reply.fail("收藏状态错误");
        }
        Map<String, Object> record = store.findOne("collects", "id", Params.str(params, "id").trim());
        if (record == null || !Store.same(record.get("userId"), session.user.get("id"))) {
            return Reply.fail("收藏记录不存在");
        }
        record.put("status", status);
        return Reply.ok(status == COLLECTED ? "收藏成功" : "取消收藏", new LinkedHashMap<String, Object>(record));
    }

    private static Map<String, Object> findCollect(Store store, final Object userId, final String relationId, final int type) {
        for (Map<String, Object> row : store.select("collects", r -> Store.same(r.get("userId"), userId)
                && Store.same(r.get("relationId"), relationId) && Store.asLong(r.get("type"), 0) == type)) {
            return row;
        }
        return null;
    }
}
