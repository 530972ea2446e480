// Stand-in for the app's backend (API server stand-in): sign-in by SMS code. No SMS is sent: the
// code is kept per phone in table "smsCodes", logged on standard output and returned in the
// reply (data.sms_num_code), so a tester can read it. Login checks it, creates the account when
// new and issues a token kept in table "sessions".
package apiserver;

import java.security.SecureRandom;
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
import java.util.UUID;

public final class AccountRoutes {

    /** How long a sent code stays valid. */
    public static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("sso/account/sendCodeApp", AccountRoutes::sendCode);
        routes.add("sso/account/accountLoginApp", AccountRoutes::login);
        routes.add("sso/workers/meByToken", AccountRoutes::meByToken);
        routes.add("sso/account/changePassword", AccountRoutes::changePassword);
        routes.add("sso/workers/info", AccountRoutes::workersInfo);
        routes.add("dict/job/random", AccountRoutes::jobRandom);
        // screens of the account area that post to the bare base address, told apart by the
        // parameters they carry
        routes.addRoot("account: sms code (phone)", p -> keys(p).equals(set("phone")), AccountRoutes::rootSendCode);
        routes.addRoot("account: register or reset password (phone, sms_num_code, password, password2)",
                p -> keys(p).containsAll(set("phone", "sms_num_code", "password", "password2")), AccountRoutes::registerOrReset);
        routes.addRoot("account: bind a new phone (phone, sms_num_code, phone_key)",
                p -> keys(p).equals(set("phone", "sms_num_code", "phone_key")), AccountRoutes::bindPhone);
        routes.addRoot("account: phone key for a checked code (phone, sms_num_code)",
                p -> keys(p).equals(set("phone", "sms_num_code")), AccountRoutes::phoneKey);
        routes.addRoot("account: pay password by phone key (phone_key, pay_passwd)",
                p -> keys(p).equals(set("phone_key", "pay_passwd")), AccountRoutes::payPasswordByKey);
        routes.addRoot("account: set pay password (pay_passwd1, pay_passwd2)",
                p -> keys(p).equals(set("pay_passwd1", "pay_passwd2")), AccountRoutes::setPayPassword);
        routes.addRoot("account: help (content)", p -> keys(p).equals(set("content")), AccountRoutes::help);
        routes.addRoot("account: feedback (flag profile, data)",
                p -> "profile".equals(Params.str(p, "flag")) && p.containsKey("data"), AccountRoutes::feedback);
        routes.addRoot("account: user agreement (no parameters)", p -> keys(p).isEmpty(), AccountRoutes::agreement);
    }

    /** Parameters: account (or phone / mobile). Data: {sms_num_code, account}. */
    static Reply sendCode(Map<String, Object> params, Session session, Store store) {
        final String phone = Params.first(params, "account", "phone", "mobile");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.delete("smsCodes", row -> Store.same(row.get("phone"), phone));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("phone", phone);
        row.put("code", code);
        row.put("expiresAt", System.currentTimeMillis() + CODE_LIFETIME_MS);
        store.insert("smsCodes", row);
        System.out.println("[apiserver] sms code for " + phone + ": " + code);

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("sms_num_code", code);
        data.put("account", phone);
        return Reply.ok("验证码已发送", data);
    }

    /**
     * Parameters: account (or phone / mobile), code (or sms_num_code), agentId, source. Data: the
     * user's fields (accountId, account, source, activityState, ...) plus token, type ("1" for a
     * newly created account, else "0") and initialPwd.
     */
    static Reply login(Map<String, Object> params, Session session, Store store) {
        final String phone = Params.first(params, "account", "phone", "mobile");
        String code = Params.first(params, "code", "sms_num_code");
        String agentId = Params.str(params, "agentId").trim();
        String source = Params.str(params, "source").trim();
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        if (code.isEmpty()) {
            return Reply.fail("请输入验证码");
        }
        Map<String, Object> kept = store.findOne("smsCodes", "phone", phone);
        if (kept == null) {
            return Reply.fail("请先获取验证码");
        }
        if (Store.asLong(kept.get("expiresAt"), 0) < System.currentTimeMillis()) {
            store.delete("smsCodes", row -> Store.same(row.get("phone"), phone));
            return Reply.fail("验证码已过期，请重新获取");
        }
        if (!code.equals(kept.get("code"))) {
            return Reply.fail("验证码错误");
        }
        Map<String, Object> user = store.findOne("users", "account", phone);
        boolean created = user == null;
        // source "1" registers the phone under the inviting agent, which an existing account
        // cannot be; the code stays valid so the app can retry without source
        if (!created && "1".equals(source) && !agentId.isEmpty()) {
            return Reply.fail("该用户已存在");
        }
        store.delete("smsCodes", row -> Store.same(row.get("phone"), phone));
        if (created) {
            user = createUser(store, phone, agentId, source);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("token", token);
        s.put("accountId", user.get("accountId"));
        s.put("createTime", now());
        store.insert("sessions", s);

        Map<String, Object> data = publicUser(user);
        data.put("token", token);
        data.put("type", created ? "1" : "0");
        data.put("initialPwd", Params.str(user, "initialPwd", "0"));
        return Reply.ok(created ? "注册成功" : "登录成功", data);
    }

    /** Data: the token's user (same fields as the login reply, with token). */
    static Reply meByToken(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> data = publicUser(session.user);
        data.put("token", session.token);
        return Reply.ok(data);
    }

    /**
     * Sets the logged-in user's login password. Parameters: password, passwordConfirm (both as
     * the app's digest), account (must be the user's own when given).
     */
    static Reply changePassword(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        String password = Params.str(params, "password").trim();
        String confirm = Params.str(params, "passwordConfirm").trim();
        String account = Params.str(params, "account").trim();
        if (password.isEmpty()) {
            return Reply.fail("请输入密码");
        }
        if (!password.equals(confirm)) {
            return Reply.fail("两次输入的密码不一致");
        }
        if (!account.isEmpty() && !account.equals(Params.str(session.user, "account"))) {
            return Reply.fail("只能修改自己账号的密码");
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("password", password);
        changes.put("initialPwd", "0");
        updateUser(store, session.user, changes);
        return Reply.ok("密码设置成功", null);
    }

    /**
     * Saves the logged-in user's information and answers it under data.userInfo. Takes any of:
     * a JSON "userInfo" object (fields copied onto the user), "data" (a list, or its JSON text,
     * of {field, value}: nick_name, real_name or any user field) and the is_lock parameter. A
     * request with none of them only reads. (The resume area wraps this route: it checks the
     * profile values and keeps "work" / "workSN", the posts, on the résumé.)
     */
    @SuppressWarnings("unchecked")
    static Reply workersInfo(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        Object info = params.get("userInfo");
        if (info instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) info).entrySet()) {
                if (!PROTECTED.contains(e.getKey())) {
                    changes.put(e.getKey(), e.getValue());
                }
            }
        }
        Object data = params.get("data");
        if (data instanceof String && ((String) data).trim().startsWith("[")) {
            data = Json.parse((String) data);
        }
        if (data instanceof List) {
            for (Object item : (List<Object>) data) {
                if (!(item instanceof Map)) {
                    continue;
                }
                String field = Params.str((Map<String, Object>) item, "field").trim();
                String column = "nick_name".equals(field) ? "nickName" : "real_name".equals(field) ? "userName" : field;
                if (column.isEmpty() || PROTECTED.contains(column)) {
                    return Reply.fail("不能修改的字段: " + field);
                }
                String value = Params.str((Map<String, Object>) item, "value").trim();
                if (value.isEmpty()) {
                    return Reply.fail("内容不能为空");
                }
                changes.put(column, value);
            }
        }
        if (params.containsKey("is_lock")) {
            changes.put("is_lock", Params.str(params, "is_lock"));
        }
        if (!changes.isEmpty()) {
            updateUser(store, session.user, changes);
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("userInfo", publicUser(session.user));
        return Reply.ok(changes.isEmpty() ? "" : "保存成功", out);
    }

    /**
     * Posts (dicts of type "job" of the bottom level: under no other) in random order: data
     * [{sn, name, base_select}], at most size.
     */
    static Reply jobRandom(Map<String, Object> params, Session session, Store store) {
        int size = Params.integer(params, "size", 18);
        List<Map<String, Object>> posts = store.select("dicts", row -> "job".equals(row.get("type"))
                && store.count("dicts", under -> "job".equals(under.get("type")) && Store.same(under.get("parentSn"), row.get("sn"))) == 0);
        Collections.shuffle(posts, RANDOM);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> post : posts) {
            if (out.size() >= size) {
                break;
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("sn", post.get("sn"));
            item.put("name", post.get("name"));
            item.put("base_select", false);
            out.add(item);
        }
        return Reply.ok(out);
    }

    /** The bare-root code request: the same as sendCodeApp, keyed by "phone". */
    static Reply rootSendCode(Map<String, Object> params, Session session, Store store) {
        return sendCode(params, session, store);
    }

    /**
     * Register (a phone without account) or set a new login password (a phone with one), after
     * its code. Data: {user}.
     */
    static Reply registerOrReset(Map<String, Object> params, Session session, Store store) {
        String phone = Params.str(params, "phone").trim();
        String password = Params.str(params, "password").trim();
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        if (password.isEmpty() || !password.equals(Params.str(params, "password2").trim())) {
            return Reply.fail("两次密码不相同");
        }
        String error = useCode(store, phone, Params.str(params, "sms_num_code").trim());
        if (error != null) {
            return Reply.fail(error);
        }
        Map<String, Object> user = store.findOne("users", "account", phone);
        boolean created = user == null;
        if (created) {
            String shareCode = Params.str(params, "share_code").trim();
            user = createUser(store, phone, shareCode, shareCode.isEmpty() ? "" : "1");
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("password", password);
        changes.put("initialPwd", "0");
        updateUser(store, user, changes);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user", publicUser(user));
        return Reply.ok(created ? "注册成功" : "密码修改成功", data);
    }

    /**
     * Checks the code sent to a phone that has an account (when logged in: the user's own) and
     * gives a one-time key for the next step. Data: {phone_key}.
     */
    static Reply phoneKey(Map<String, Object> params, Session session, Store store) {
        String phone = Params.str(params, "phone").trim();
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        Map<String, Object> owner = store.findOne("users", "account", phone);
        if (owner == null || (session.loggedIn() && !Store.same(owner.get("accountId"), session.user.get("accountId")))) {
            return Reply.fail("请输入当前账号绑定的手机号");
        }
        String error = useCode(store, phone, Params.str(params, "sms_num_code").trim());
        if (error != null) {
            return Reply.fail(error);
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("key", key);
        row.put("accountId", owner.get("accountId"));
        row.put("expiresAt", System.currentTimeMillis() + CODE_LIFETIME_MS);
        store.insert("phoneKeys", row);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("phone_key", key);
        return Reply.ok("验证成功", data);
    }

    /** With a phone key, moves its account to a new phone, after the new phone's code. */
    static Reply bindPhone(Map<String, Object> params, Session session, Store store) {
        final String phone = Params.str(params, "phone").trim();
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        Map<String, Object> user = userForKey(store, Params.str(params, "phone_key"));
        if (user == null) {
            return Reply.fail("验证已失效，请重新验证原手机");
        }
        Map<String, Object> other = store.findOne("users", "account", phone);
        if (other != null) {
            return Reply.fail(other == user ? "新手机号与原手机号相同" : "该手机号已绑定其他账号");
        }
        String error = useCode(store, phone, Params.str(params, "sms_num_code").trim());
        if (error != null) {
            return Reply.fail(error);
        }
        dropKey(store, Params.str(params, "phone_key"));
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("account", phone);
        changes.put("mobile", phone);
        changes.put("phone", phone);
        updateUser(store, user, changes);
        return Reply.ok("绑定成功", null);
    }

    /** With a phone key, sets its account's pay password (the app's digest). */
    static Reply payPasswordByKey(Map<String, Object> params, Session session, Store store) {
        Map<String, Object> user = userForKey(store, Params.str(params, "phone_key"));
        if (user == null) {
            return Reply.fail("验证已失效，请重新验证手机");
        }
        dropKey(store, Params.str(params, "phone_key"));
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("payPassword", Params.str(params, "pay_passwd").trim());
        updateUser(store, user, changes);
        return Reply.ok("支付密码设置成功", null);
    }

    /** Sets the logged-in user's pay password: both entries (digests) must match. */
    static Reply setPayPassword(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        String first = Params.str(params, "pay_passwd1").trim();
        if (first.isEmpty() || !first.equals(Params.str(params, "pay_passwd2").trim())) {
            return Reply.fail("两次输入的密码不一致");
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("payPassword", first);
        updateUser(store, session.user, changes);
        return Reply.ok("支付密码设置成功", null);
    }

    /** Help and feedback text: kept in table "feedback". */
    static Reply help(Map<String, Object> params, Session session, Store store) {
        return keepFeedback(store, session, "help", Params.str(params, "content").trim());
    }

    /** The feedback screen's profile-shaped body: the values of its data list are the text. */
    @SuppressWarnings("unchecked")
    static Reply feedback(Map<String, Object> params, Session session, Store store) {
        Object data = params.get("data");
        if (data instanceof String && ((String) data).trim().startsWith("[")) {
            data = Json.parse((String) data);
        }
        StringBuilder text = new StringBuilder();
        if (data instanceof List) {
            for (Object item : (List<Object>) data) {
                if (item instanceof Map) {
                    text.append(Params.str((Map<String, Object>) item, "value").trim());
                }
            }
        }
        return keepFeedback(store, session, "feedback", text.toString());
    }

    private static Reply keepFeedback(Store store, Session session, String kind, String content) {
        if (content.isEmpty()) {
            return Reply.fail("内容不能为空");
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("kind", kind);
        row.put("content", content);
        row.put("accountId", session.loggedIn() ? session.user.get("accountId") : null);
        row.put("createTime", now());
        store.insert("feedback", row);
        return Reply.ok("提交成功，感谢您的反馈", null);
    }

    /** The user agreement from table "articles" (name "agreement"): data.result {title, content}. */
    static Reply agreement(Map<String, Object> params, Session session, Store store) {
        Map<String, Object> article = store.findOne("articles", "name", "agreement");
        if (article == null) {
            return Reply.fail("暂无内容");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("result", new LinkedHashMap<String, Object>(article));
        return Reply.ok(data);
    }

    /** Checks the code kept for a phone and uses it up; the message when it doesn't hold. */
    private static String useCode(Store store, final String phone, String code) {
        if (code.isEmpty()) {
            return "请输入验证码";
        }
        Map<String, Object> kept = store.findOne("smsCodes", "phone", phone);
        if (kept == null) {
            return "请先获取验证码";
        }
        if (Store.asLong(kept.get("expiresAt"), 0) < System.currentTimeMillis()) {
            store.delete("smsCodes", row -> Store.same(row.get("phone"), phone));
            return "验证码已过期，请重新获取";
        }
        if (!code.equals(kept.get("code"))) {
            return "验证码错误";
        }
        store.delete("smsCodes", row -> Store.same(row.get("phone"), phone));
        return null;
    }

    private static Map<String, Object> userForKey(Store store, String key) {
        Map<String, Object> row = key.isEmpty() ? null : store.findOne("phoneKeys", "key", key);
        if (row == null || Store.asLong(row.get("expiresAt"), 0) < System.currentTimeMillis()) {
            return null;
        }
        return store.findOne("users", "accountId", row.get("accountId"));
    }

    private static void dropKey(Store store, final String key) {
        store.delete("phoneKeys", row -> Store.same(row.get("key"), key));
    }

    private static void updateUser(Store store, final Map<String, Object> user, Map<String, Object> changes) {
        store.update("users", row -> Store.same(row.get("accountId"), user.get("accountId")), changes);
    }

    /** Fields of a user no request may set. */
    private static final Set<String> PROTECTED = set("id", "accountId", "account", "phone", "password",
            "payPassword", "token", "initialPwd", "createTime", "agent_id", "source");

    /** The parameter names a request carries, without the token and the root's action. */
    static Set<String> keys(Map<String, Object> params) {
        Set<String> keys = new HashSet<String>(params.keySet());
        keys.removeAll(set("token", "access_token", Routes.ACTION_PARAM));
        return keys;
    }

    static Set<String> set(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    private static Map<String, Object> createUser(Store store, String phone, String agentId, String source) {
        long id = store.nextId("users");
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("id", id);
        user.put("accountId", id);
        user.put("account", phone);
        user.put("mobile", phone);
        user.put("phone", phone);
        user.put("nickName", "工友" + phone.substring(phone.length() - 4));
        user.put("userName", "");
        user.put("sex", "");
        user.put("birthday", "");
        user.put("education", "");
        user.put("avatar", "");
        user.put("idCard", "");
        user.put("confirmIdCard", 0);
        user.put("source", source.isEmpty() ? "0" : source);
        user.put("activityState", 0);
        user.put("agent_id", agentId);
        user.put("resumeId", 0);
        user.put("initialPwd", "0");
        user.put("password", "");
        user.put("createTime", now());
        return store.insert("users", user);
    }

    /** The user row of a token, or null (also for an unknown or guest token). */
    public static Map<String, Object> userForToken(Store store, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Map<String, Object> s = store.findOne("sessions", "token", token);
        return s == null ? null : store.findOne("users", "accountId", s.get("accountId"));
    }

    /** A copy of a user row fit to send: without the password. */
    public static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(user);
        copy.remove("password");
        return copy;
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
