// Stand-in for the app's backend (API server stand-in): sign-in by SMS code. No SMS is sent: the
// code is kept per phone in table "smsCodes", logged on standard output and returned in the
// reply (data.sms_num_code), so a tester can read it. Login checks it, creates the account when
// new and issues a token kept in table "sessions".
package apiserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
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
