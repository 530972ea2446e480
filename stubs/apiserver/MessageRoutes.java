// Stand-in for the app's backend (API server stand-in): routes of the message area: the signed-in
// user's push messages (table "pushMessages", one row per message and account, hasRead 0/1) and a
// user's public card by account id (for the contacts list).
package apiserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class MessageRoutes {

    private MessageRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("message/push/page", Route.loggedIn(MessageRoutes::page));
        routes.add("message/push/read-message", Route.loggedIn(MessageRoutes::readMessage));
        routes.add("person/workers/meByAccountId", Route.loggedIn(MessageRoutes::userByAccountId));
    }

    // Every route here is the logged-in user's: Route.loggedIn answers a caller without a user.

    /** Parameters: msgType (optional), pageIndex/pageSize. Data: a page of the user's messages, newest first. */
    static Reply page(Map<String, Object> params, Session session, Store store) {
        final String msgType = Params.str(params, "msgType").trim();
        List<Map<String, Object>> rows = messages(session, store, row -> msgType.isEmpty() || Store.same(row.get("msgType"), msgType));
        return Reply.ok(Store.page(Store.lastAddedFirst(rows), params));
    }

    /** Parameters: id. Marks the user's message read; data: the message. */
    static Reply readMessage(Map<String, Object> params, Session session, Store store) {
        final String id = Params.str(params, "id").trim();
        List<Map<String, Object>> found = messages(session, store, row -> Store.same(row.get("id"), id));
        if (id.isEmpty() || found.isEmpty()) {
            return Reply.fail("消息不存在");
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("hasRead", 1);
        store.update("pushMessages", row -> found.contains(row), changes);
        return Reply.ok("已读", found.get(0));
    }

    /** Parameters: accountId. Data: {userInfo: the user's public fields}. */
    static Reply userByAccountId(Map<String, Object> params, Session session, Store store) {
        Map<String, Object> user = store.findOne("users", "accountId", Params.str(params, "accountId").trim());
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        Map<String, Object> card = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"accountId", "account", "nickName", "userName", "avatar", "sex", "selfDescribe", "advantage"}) {
            card.put(key, user.get(key));
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("userInfo", card);
        return Reply.ok(data);
    }

    /** The logged-in user's messages that pass the test. */
    private static List<Map<String, Object>> messages(Session session, Store store, Predicate<Map<String, Object>> which) {
        final Object account = session.user.get("account");
        return store.select("pushMessages", row -> Store.same(row.get("account"), account) && which.test(row));
    }
}
