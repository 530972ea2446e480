// Stand-in for the app's backend (API server stand-in): routes of the circle area
// (forum topics and replies: bbs/*, the followed topics list-focus-topic, and the chat partner's
// online check person/rongcloud/check-online).
// Tables: bbsSections, bbsExperts, bbsTopics, bbsReplies, bbsReportClasses (seeded); bbsFocus
// (account, topicId), bbsViewpoints (account, replyId, viewpoint 1 up / 2 down), bbsReports,
// bbsCalls (experts invited to a topic) are filled at run time.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class CircleRoutes {

    private CircleRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("bbs/list-topic-and-reply", CircleRoutes::listTopicAndReply);
        routes.add("bbs/list-topic", CircleRoutes::listTopic);
        routes.add("bbs/section-recommend", CircleRoutes::sectionRecommend);
        routes.add("bbs/recommend-expert", CircleRoutes::recommendExpert);
        routes.add("bbs/view-topic", onTopic(CircleRoutes::viewTopic));
        routes.add("bbs/more-reply", onTopic(CircleRoutes::moreReply));
        routes.add("bbs/add-reply", Route.loggedIn(onTopic(CircleRoutes::addReply)));
        routes.add("bbs/up-reply", Route.loggedIn(onReply((p, s, st, reply) -> vote(p, s, st, reply, 1))));
        routes.add("bbs/down-reply", Route.loggedIn(onReply((p, s, st, reply) -> vote(p, s, st, reply, 2))));
        routes.add("bbs/best-reply", Route.loggedIn(onReply(CircleRoutes::bestReply)));
        routes.add("bbs/focus-topic", Route.loggedIn(onTopic(CircleRoutes::focusTopic)));
        routes.add("bbs/cancel-focus-topic", Route.loggedIn(onTopic(CircleRoutes::cancelFocusTopic)));
        routes.add("bbs/file/upload", Route.loggedIn(CircleRoutes::upload));
        routes.add("bbs/add-topic", Route.loggedIn(CircleRoutes::addTopic));
        routes.add("bbs/choose-call", Route.loggedIn(onTopic(CircleRoutes::chooseCall)));
        routes.add("bbs/list-mine-topic-v2", CircleRoutes::listMineTopic);
        routes.add("bbs/list-mine-reply-v2", CircleRoutes::listMineReply);
        routes.add("list-focus-topic", CircleRoutes::listFocusTopic);
        routes.add("bbs/report-class", CircleRoutes::reportClasses);
        routes.add("bbs/report-topic", Route.loggedIn(onTopic((p, s, st, topic) -> report(p, s, st, topic, "topicId", "主题"))));
        routes.add("bbs/report-reply", Route.loggedIn(onReply((p, s, st, reply) -> report(p, s, st, reply, "replyId", "回复"))));
        routes.add("person/rongcloud/check-online", CircleRoutes::checkOnline);
    }

    // ---- topic lists ----

    /**
     * Parameters: sectionId (0 or none: every section), title (part of the title, optional),
     * showTopicReplycount (latest replies per topic), pageNumber/pageSize. Data: a page of topics,
     * newest first, each with bbsReplys.
     */
    static Reply listTopicAndReply(Map<String, Object> params, Session session, Store store) {
        List<Map<String, Object>> rows = topics(store, Params.integer(params, "sectionId", 0), Params.str(params, "title"));
        Map<String, Object> page = Store.page(rows, params);
        int replies = Params.integer(params, "showTopicReplycount", 0);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> topic : rows(page)) {
            Map<String, Object> row = topicRow(topic);
            List<Map<String, Object>> latest = replies(store, topic.get("id"));
            Collections.reverse(latest);
            List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < latest.size() && i < replies; i++) {
                shown.add(replyRow(store, latest.get(i), session));
            }
            row.put("bbsReplys", shown);
            list.add(row);
        }
        page.put("list", list);
        return Reply.ok(page);
    }

    /** Parameters: title (part of the title; empty: all), pageNumber/pageSize. Data: a page of topics, newest first. */
    static Reply listTopic(Map<String, Object> params, Session session, Store store) {
        return topicPage(topics(store, 0, Params.str(params, "title")), params);
    }

    /**
     * Parameters: account (none: the logged-in user), pageNumber/pageSize. Data: a page of the
     * topics the user asked, newest first.
     */
    static Reply listMineTopic(Map<String, Object> params, Session session, Store store) {
        final String account = account(params, session);
        if (account == null) {
            return Reply.notLoggedIn();
        }
        List<Map<String, Object>> rows = topics(store, 0, "");
        rows.removeIf(t -> !Store.same(t.get("authorAccount"), account));
        return topicPage(rows, params);
    }

    /**
     * Parameters: account (none: the logged-in user), pageNumber/pageSize. Data: a page of the
     * user's replies, newest first, each with the topic it answers (topicId, topicTitle, ...).
     */
    static Reply listMineReply(Map<String, Object> params, Session session, Store store) {
        final String account = account(params, session);
        if (account == null) {
            return Reply.notLoggedIn();
        }
        List<Map<String, Object>> rows = Store.lastAddedFirst(store.select("bbsReplies", r -> Store.same(r.get("account"), account)));
        Map<String, Object> page = Store.page(rows, params);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> reply : rows(page)) {
            Map<String, Object> topic = store.findOne("bbsTopics", "id", reply.get("topicId"));
            if (topic == null) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("id", reply.get("id"));
            row.put("content", reply.get("content"));
            row.put("createTime", reply.get("createTime"));
            row.put("topicId", topic.get("id"));
            row.put("topicTitle", topic.get("title"));
            row.put("topicContent", topic.get("content"));
            row.put("topicAuthor", topic.get("authorNickName"));
            row.put("topicAvatar", topic.get("authorAvatar"));
            row.put("topicTime", topic.get("createTime"));
            row.put("topicReplyCount", topic.get("replyCount"));
            row.put("topicViewCount", topic.get("viewCount"));
            row.put("focusCount", topic.get("focusCount"));
            row.put("pictures", topic.get("pictures"));
            list.add(row);
        }
        page.put("list", list);
        return Reply.ok(page);
    }

    /**
     * Parameters: account (none: the logged-in user), pageNumber/pageSize. Data: a page of the
     * topics the user follows, latest followed first (rows carry topicId too).
     */
    static Reply listFocusTopic(Map<String, Object> params, Session session, Store store) {
        final String account = account(params, session);
        if (account == null) {
            return Reply.notLoggedIn();
        }
        List<Map<String, Object>> focus = Store.lastAddedFirst(store.select("bbsFocus", f -> Store.same(f.get("account"), account)));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : focus) {
            Map<String, Object> topic = store.findOne("bbsTopics", "id", f.get("topicId"));
            if (topic != null) {
                rows.add(topic);
            }
        }
        return topicPage(rows, params);
    }

    // ---- section header: users and experts ----

    /**
     * Parameters: sectionId (0: all), pageSize. Data: a page of the section's most active users
     * (topics plus replies), as userNickName, userAvatar, account.
     */
    static Reply sectionRecommend(Map<String, Object> params, Session session, Store store) {
        int sectionId = Params.integer(params, "sectionId", 0);
        final Map<String, Integer> score = new LinkedHashMap<String, Integer>();
        final Map<String, Map<String, Object>> who = new HashMap<String, Map<String, Object>>();
        for (Map<String, Object> topic : topics(store, sectionId, "")) {
            String account = Params.text(topic.get("authorAccount"));
            score.put(account, (score.containsKey(account) ? score.get(account) : 0) + 1);
            who.put(account, user(account, topic.get("authorNickName"), topic.get("authorAvatar")));
            for (Map<String, Object> reply : replies(store, topic.get("id"))) {
                String a = Params.text(reply.get("account"));
                score.put(a, (score.containsKey(a) ? score.get(a) : 0) + 1);
                if (!who.containsKey(a)) {
                    who.put(a, user(a, reply.get("replyNickName"), reply.get("replyAvatar")));
                }
            }
        }
        List<String> accounts = new ArrayList<String>(score.keySet());
        accounts.sort((a, b) -> score.get(b) - score.get(a));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String account : accounts) {
            rows.add(who.get(account));
        }
        return Reply.ok(Store.page(rows, params));
    }

    /** Parameters: sectionId (0: all), pageNumber/pageSize. Data: a page of the section's experts. */
    static Reply recommendExpert(Map<String, Object> params, Session session, Store store) {
        final int sectionId = Params.integer(params, "sectionId", 0);
        List<Map<String, Object>> rows = store.select("bbsExperts",
                e -> sectionId <= 0 || Store.same(e.get("sectionId"), sectionId));
        Store.sortBy(rows, "id");
        return Reply.ok(Store.page(rows, params));
    }

    // ---- a topic and its replies ----
    // The routes on a topic (parameter topicId) or a reply (replyId) get it found by onTopic or
    // onReply; those of the logged-in user are wrapped in Route.loggedIn, which answers first.

    /** Parameters: topicId. Counts the view; data: the topic. */
    static Reply viewTopic(Map<String, Object> params, Session session, Store store, Map<String, Object> topic) {
        topic.put("viewCount", Store.asLong(topic.get("viewCount"), 0) + 1);
        return Reply.ok(topicRow(topic));
    }

    /** Parameters: topicId, pageNumber/pageSize. Data: a page of the topic's replies, oldest first. */
    static Reply moreReply(Map<String, Object> params, Session session, Store store, Map<String, Object> topic) {
        Map<String, Object> page = Store.page(replies(store, topic.get("id")), params);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> reply : rows(page)) {
            list.add(replyRow(store, reply, session));
        }
        page.put("list", list);
        return Reply.ok(page);
    }

    /** Parameters: topicId, content. Adds the logged-in user's reply; data: its id. */
    static Reply addReply(Map<String, Object> params, Session session, Store store, Map<String, Object> topic) {
        String content = Params.str(params, "content").trim();
        if (content.isEmpty()) {
            return Reply.fail("请输入评论内容");
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("topicId", topic.get("id"));
        reply.put("account", session.user.get("account"));
        reply.put("replyNickName", session.user.get("nickName"));
        reply.put("replyAvatar", session.user.get("avatar"));
        reply.put("content", content);
        reply.put("up", 0);
        reply.put("down", 0);
        reply.put("best", 0);
        reply.put("createTime", now());
        reply = store.insert("bbsReplies", reply);
        topic.put("replyCount", replies(store, topic.get("id")).size());
        return Reply.ok("回复成功", reply.get("id"));
    }

    /**
     * Parameters: topicId, replyId. The logged-in user's view of a reply: 1 up, 2 down. A second
     * vote the same way is refused; the other way moves the vote. Data: the reply (up, down,
     * viewpoint).
     */
    static Reply vote(Map<String, Object> params, Session session, Store store, Map<String, Object> reply, int viewpoint) {
        final Object account = session.user.get("account");
        List<Map<String, Object>> mine = viewpoints(store, account, reply);
        if (!mine.isEmpty()) {
            int before = (int) Store.asLong(mine.get(0).get("viewpoint"), 0);
            if (before == viewpoint) {
                return Reply.fail(viewpoint == 1 ? "您已经赞过了" : "您已经踩过了");
            }
            String old = before == 1 ? "up" : "down";
            reply.put(old, Math.max(0, Store.asLong(reply.get(old), 0) - 1));
            mine.get(0).put("viewpoint", viewpoint);
        } else {
            Map<String, Object> v = new LinkedHashMap<String, Object>();
            v.put("account", account);
            v.put("replyId", reply.get("id"));
            v.put("viewpoint", viewpoint);
            store.insert("bbsViewpoints", v);
        }
        String now = viewpoint == 1 ? "up" : "down";
        reply.put(now, Store.asLong(reply.get(now), 0) + 1);
        return Reply.ok(viewpoint == 1 ? "点赞成功" : "已踩", replyRow(store, reply, session));
    }

    /** Parameters: replyId. The topic's author marks one reply best; data: the reply. */
    static Reply bestReply(Map<String, Object> params, Session session, Store store, Map<String, Object> reply) {
        Map<String, Object> topic = store.findOne("bbsTopics", "id", reply.get("topicId"));
        if (topic == null || !Store.same(topic.get("authorAccount"), session.user.get("account"))) {
            return Reply.fail("只有提问者可以采纳回答");
        }
        Map<String, Object> notBest = new HashMap<String, Object>();
        notBest.put("best", 0);
        store.update("bbsReplies", r -> Store.same(r.get("topicId"), topic.get("id")), notBest);
        reply.put("best", 1);
        return Reply.ok("已采纳", replyRow(store, reply, session));
    }

    /** Parameters: topicId. The logged-in user follows the topic. */
    static Reply focusTopic(Map<String, Object> params, Session session, Store store, Map<String, Object> topic) {
        Object account = session.user.get("account");
        if (store.count("bbsFocus", focusOf(account, topic)) > 0) {
            return Reply.fail("您已关注该主题");
        }
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("account", account);
        f.put("topicId", topic.get("id"));
        f.put("createTime", now());
        store.insert("bbsFocus", f);
        return focusCounted(store, topic, "关注成功");
    }

    /** Parameters: topicId. The logged-in user stops following the topic. */
    static Reply cancelFocusTopic(Map<String, Object> params, Session session, Store store, Map<String, Object> topic) {
        if (store.delete("bbsFocus", focusOf(session.user.get("account"), topic)) == 0) {
            return Reply.fail("您未关注该主题");
        }
        return focusCounted(store, topic, "已取消关注");
    }

    // ---- asking ----

    /** Multipart "file". Keeps the picture; data: its address. */
    static Reply upload(Map<String, Object> params, Session session, Store store) {
        Object file = params.get("file");
        if (!(file instanceof Map)) {
            return Reply.fail("没有文件要上传");
        }
        return Reply.ok("上传成功", ((Map<?, ?>) file).get("url"));
    }

    /**
     * JSON body: title (2+ characters), tag, sectionId, content (12+ characters), pictures
     * (addresses), askExpertId (optional). Adds the logged-in user's topic; data: its id.
     */
    static Reply addTopic(Map<String, Object> params, Session session, Store store) {
        String title = Params.str(params, "title").trim();
        String content = Params.str(params, "content").trim();
        Map<String, Object> section = store.findOne("bbsSections", "id", Params.str(params, "sectionId").trim());
        if (title.length() < 2) {
            return Reply.fail("请填写两个字以上的标题");
        }
        if (content.length() < 12) {
            return Reply.fail("请填写问题描述（12字以上）");
        }
        if (section == null) {
            return Reply.fail("类别不存在");
        }
        List<String> pictures = new ArrayList<String>();
        Object given = params.get("pictures");
        if (given instanceof List) {
            for (Object p : (List<?>) given) {
                if (p != null && !Params.text(p).trim().isEmpty()) {
                    pictures.add(Params.text(p).trim());
                }
            }
        } else if (given != null && !Params.text(given).trim().isEmpty()) {
            pictures.add(Params.text(given).trim());
        }
        Map<String, Object> topic = new LinkedHashMap<String, Object>();
        topic.put("sectionId", section.get("id"));
        topic.put("title", title);
        topic.put("content", content);
        topic.put("tag", Params.str(params, "tag", Params.text(section.get("name"))));
        topic.put("authorAccount", session.user.get("account"));
        topic.put("authorNickName", session.user.get("nickName"));
        topic.put("authorAvatar", session.user.get("avatar"));
        topic.put("pictures", pictures.isEmpty() ? null : String.join("\r\n", pictures));
        topic.put("askExpertId", Params.integer(params, "askExpertId", 0));
        topic.put("replyCount", 0);
        topic.put("viewCount", 0);
        topic.put("focusCount", 0);
        topic.put("top", 0);
        topic.put("good", 0);
        topic.put("createTime", now());
        topic = store.insert("bbsTopics", topic);
        return Reply.ok("发布成功", topic.get("id"));
    }

    /** Parameters: topicId, callAccountId (an expert). Invites the expert to the topic; data: the invitation's id. */
    static Reply chooseCall(Map<String, Object> params, Session session, Store store, Map<String, Object> topic) {
        final Map<String, Object> expert = store.findOne("bbsExperts", "accountId", Params.str(params, "callAccountId").trim());
        if (expert == null) {
            return Reply.fail("专家不存在");
        }
        if (store.count("bbsCalls", c -> Store.same(c.get("topicId"), topic.get("id"))
                && Store.same(c.get("callAccountId"), expert.get("accountId"))) > 0) {
            return Reply.fail("已邀请过该专家");
        }
        Map<String, Object> call = new LinkedHashMap<String, Object>();
        call.put("topicId", topic.get("id"));
        call.put("callAccountId", expert.get("accountId"));
        call.put("accountId", session.user.get("accountId"));
        call.put("accountName", Params.str(params, "accountName"));
        call.put("createTime", now());
        call = store.insert("bbsCalls", call);
        return Reply.ok("邀请成功", call.get("id"));
    }

    // ---- reports ----

    /** Data: the report classes (an array of id, name). */
    static Reply reportClasses(Map<String, Object> params, Session session, Store store) {
        List<Map<String, Object>> rows = store.select("bbsReportClasses", null);
        Store.sortBy(rows, "id");
        return Reply.ok(rows);
    }

    /** Parameters: topicId or replyId, classId, reason. The logged-in user reports it once. */
    static Reply report(Map<String, Object> params, Session session, Store store, Map<String, Object> target,
                        final String key, String what) {
        Map<String, Object> reportClass = store.findOne("bbsReportClasses", "id", Params.str(params, "classId").trim());
        if (reportClass == null) {
            return Reply.fail("请选择举报类型");
        }
        final Object account = session.user.get("account");
        if (store.count("bbsReports", r -> Store.same(r.get("account"), account) && r.containsKey(key)
                && Store.same(r.get(key), target.get("id"))) > 0) {
            return Reply.fail("您已举报过该" + what);
        }
        Map<String, Object> report = new LinkedHashMap<String, Object>();
        report.put(key, target.get("id"));
        report.put("account", account);
        report.put("classId", reportClass.get("id"));
        report.put("reason", Params.str(params, "reason", Params.text(reportClass.get("name"))));
        report.put("createTime", now());
        store.insert("bbsReports", report);
        return Reply.ok("举报成功", null);
    }

    // ---- chat ----

    /** Parameters: userId (an account id). Data: "true" while the user has a session, else "false". */
    static Reply checkOnline(Map<String, Object> params, Session session, Store store) {
        final String userId = Params.str(params, "userId").trim();
        boolean online = !userId.isEmpty() && store.count("sessions", s -> Store.same(s.get("accountId"), userId)) > 0;
        return Reply.ok(online ? "true" : "false");
    }

    // ---- helpers ----

    /** Topics of a section (0: all) whose title holds the words, newest first. */
    static List<Map<String, Object>> topics(Store store, final int sectionId, String title) {
        final String words = title == null ? "" : title.trim();
        List<Map<String, Object>> rows = store.select("bbsTopics", t -> (sectionId <= 0 || Store.same(t.get("sectionId"), sectionId))
                && (words.isEmpty() || Params.text(t.get("title")).contains(words)));
        return Store.lastAddedFirst(rows);
    }

    /** A topic's replies, oldest first. */
    static List<Map<String, Object>> replies(Store store, final Object topicId) {
        List<Map<String, Object>> rows = store.select("bbsReplies", r -> Store.same(r.get("topicId"), topicId));
        Store.sortBy(rows, "id");
        return rows;
    }

    static Map<String, Object> topicRow(Map<String, Object> topic) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(topic);
        row.remove("authorAccount");
        return row;
    }

    /** A page of the topics as the lists read them (each with topicId too, as the followed list reads it). */
    static Reply topicPage(List<Map<String, Object>> topics, Map<String, Object> params) {
        Map<String, Object> page = Store.page(topics, params);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> topic : rows(page)) {
            Map<String, Object> row = topicRow(topic);
            row.put("topicId", topic.get("id"));
            list.add(row);
        }
        page.put("list", list);
        return Reply.ok(page);
    }

    /** A reply as the app reads it, with the logged-in user's viewpoint (0 none, 1 up, 2 down). */
    static Map<String, Object> replyRow(Store store, final Map<String, Object> reply, Session session) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(reply);
        row.remove("account");
        int viewpoint = 0;
        if (session.loggedIn()) {
            for (Map<String, Object> v : viewpoints(store, session.user.get("account"), reply)) {
                viewpoint = (int) Store.asLong(v.get("viewpoint"), 0);
            }
        }
        row.put("viewpoint", viewpoint);
        return row;
    }

    /** The route on the topic the parameter topicId names; "主题不存在" when there is none. */
    static Route onTopic(Route.OnRow route) {
        return onRow("topicId", "bbsTopics", "主题", route);
    }

    /** The route on the reply the parameter replyId names; "回复不存在" when there is none. */
    static Route onReply(Route.OnRow route) {
        return onRow("replyId", "bbsReplies", "回复", route);
    }

    /** The route on the row of the table whose id the parameter key names; what + "不存在" when there is none. */
    private static Route onRow(String key, String table, String what, Route.OnRow route) {
        return (params, session, store) -> {
            Map<String, Object> row = store.findOne(table, "id", Params.str(params, key).trim());
            return row == null ? Reply.fail(what + "不存在") : route.handle(params, session, store, row);
        };
    }

    /** The account's bbsFocus row on the topic, as a test of rows. */
    private static Predicate<Map<String, Object>> focusOf(final Object account, final Map<String, Object> topic) {
        return f -> Store.same(f.get("account"), account) && Store.same(f.get("topicId"), topic.get("id"));
    }

    /** Counts the topic's followers into its focusCount; answers the message with the count. */
    private static Reply focusCounted(Store store, final Map<String, Object> topic, String message) {
        topic.put("focusCount", store.count("bbsFocus", r -> Store.same(r.get("topicId"), topic.get("id"))));
        return Reply.ok(message, topic.get("focusCount"));
    }

    /** The account's bbsViewpoints rows on the reply (one at the most). */
    private static List<Map<String, Object>> viewpoints(Store store, final Object account, final Map<String, Object> reply) {
        return store.select("bbsViewpoints",
                v -> Store.same(v.get("account"), account) && Store.same(v.get("replyId"), reply.get("id")));
    }

    static Map<String, Object> user(String account, Object nickName, Object avatar) {
        Map<String, Object> u = new LinkedHashMap<String, Object>();
        u.put("userNickName", nickName);
        u.put("userAvatar", avatar);
        u.put("account", account);
        return u;
    }

    /** The account a list is for: the "account" parameter, else the logged-in user's; null when neither. */
    static String account(Map<String, Object> params, Session session) {
        String account = Params.str(params, "account").trim();
        if (!account.isEmpty() && !"null".equals(account)) {
            return account;
        }
        return session.loggedIn() ? Params.text(session.user.get("account")) : null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Map<String, Object> page) {
        return (List<Map<String, Object>>) page.get("list");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
