// Stand-in for the app's backend (API server stand-in): routes of the message area: the signed-in
// user's push messages (table "pushMessages", one row per message and account, hasRead 0/1) and a
// user's public card by account id (for the contacts list).
package apiserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageRoutes {

    private MessageRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("message/push/page", MessageRoutes::page);
        routes.add("message/push/read-message", MessageRoutes::readMessage);
        routes.add("person/workers/meByAccountId", MessageRoutes::userByAccountId);
    }

    /** Parameters: msgType (optional), pageIndex/pageSize. Data: a page of the user's messages, newest first. */
    static Reply page(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        final Object account = session.user.get("account");
        final String msgType = Params.str(params, "msgType").trim();
        List<Map<String, Object>> rows = store.select("pushMessages", row -> Store.same(row.get("account"), account)
                && (msgType.isEmpty() || Store.same(row.get("msgType"), msgType)));
        Store.sortBy(rows, "id");
        Collections.reverse(rows);
        return Reply.ok(Store.page(rows, params));
    }

    /** Parameters: id. Marks the user's message read; data: the message. */
    static Reply readMessage(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        final Object account = session.user.get("account");
        final String id = Params.str(params, "id").trim();
        List<Map<String, Object>> found = store.select("pushMessages", row -> Store.same(row.get("id"), id)
                && Store.same(row.get("account"), account));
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
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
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
}
