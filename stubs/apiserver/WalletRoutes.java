// Stand-in for the app's backend (API server stand-in): routes of the wallet area (finance/front/*,
// agent/front/*). Nothing is paid out: a withdrawal is only recorded (table "withdraws", status
// 1 = under review) and taken off the balance (table "wallets", one row per account). The flow is
// table "walletFlows", the rule table "financeRules" (first row), the withdraw account table
// "alipayAccounts"; an SMS code for a withdrawal or an account change is kept in "financeCodes"
// and printed (no SMS is sent). Agents are table "agents" (id, accountId, parentId, grade and
// limits); a user's inviting agent is the user's agent_id; workers at work are table "onDuty".
package apiserver;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class WalletRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private WalletRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("finance/front/view-mine-wallet", WalletRoutes::wallet);
        routes.add("finance/front/page-flow", WalletRoutes::pageFlow);
        routes.add("finance/front/view-withdraw-rule", WalletRoutes::rule);
        routes.add("finance/front/count-daily-withdraw", WalletRoutes::countDailyWithdraw);
        routes.add("finance/front/verify-code", WalletRoutes::verifyCode);
        routes.add("finance/front/withdraw-v2-createSign", WalletRoutes::createSign);
        routes.add("finance/front/withdraw-v2", WalletRoutes::withdraw);
        routes.add("finance/front/page-withdraw", WalletRoutes::pageWithdraw);
        routes.add("finance/front/get-alipay", WalletRoutes::getAlipay);
        routes.add("finance/front/change-alipay", WalletRoutes::changeAlipay);
        routes.add("agent/front/check-account", WalletRoutes::checkAccount);
        routes.add("agent/front/view-team", asAgent(WalletRoutes::team));
        routes.add("agent/front/view-children", asAgent(WalletRoutes::children));
        routes.add("agent/front/view-subordinate", asAgent(WalletRoutes::subordinates));
        routes.add("agent/front/view-on-duty", asAgent(WalletRoutes::onDuty));
        // the commission page posts to the bare base address with the combo's group_code
        routes.addRoot("coupons of a combo (group_code)", p -> p.containsKey("group_code"), WalletRoutes::comboCoupons);
    }

    // ---- wallet ----

    /** Data: the user's FinanceBean (balance, monthIncome, withdraw, totalIncome, withdrawing). */
    static Reply wallet(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        return Reply.ok(walletOf(store, session.user));
    }

    /** Parameters: page/size. Data: a page of the user's flow, newest first. */
    static Reply pageFlow(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        List<Map<String, Object>> rows = mine(store, "walletFlows", session.user);
        return Reply.ok(Store.page(rows, params));
    }

    /** Data: the withdraw rule (minMoney, maxMoney, dailyMoney, dailyCount, tips). */
    static Reply rule(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        return Reply.ok(rule(store));
    }

    /** Data: how many withdrawals the user applied for today. */
    static Reply countDailyWithdraw(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        return Reply.ok(today(mine(store, "withdraws", session.user), "applyDate").size());
    }

    /** Sends (prints) a code to the user's phone. Data: {sms_num_code, account}. */
    static Reply verifyCode(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        final Object accountId = session.user.get("accountId");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.delete("financeCodes", row -> Store.same(row.get("accountId"), accountId));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("accountId", accountId);
        row.put("code", code);
        row.put("expiresAt", System.currentTimeMillis() + AccountRoutes.CODE_LIFETIME_MS);
        store.insert("financeCodes", row);
        System.out.println("[apiserver] finance code for " + session.user.get("account") + ": " + code);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("sms_num_code", code);
        data.put("account", session.user.get("account"));
        return Reply.ok("验证码已发送", data);
    }

    /**
     * First step of a withdrawal. Parameters: money, bankAccount, bankRealName, password (the SMS
     * code when pwdType is 1), nonce, date, sign (MD5 of the sorted fields and the token). Checks
     * the rule, the balance, the code and the sign; data: the server's sign for the second step.
     */
    static Reply createSign(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        Reply invalid = checkWithdraw(params, session, store);
        if (invalid != null) {
            return invalid;
        }
        if (!Params.str(params, "sign").equals(md5(signText(params, session.token)))) {
            return Reply.fail("签名错误");
        }
        final Object accountId = session.user.get("accountId");
        String sign = md5(UUID.randomUUID().toString() + Params.str(params, "nonce"));
        store.delete("withdrawSigns", row -> Store.same(row.get("accountId"), accountId));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("accountId", accountId);
        row.put("sign", sign);
        for (String key : new String[]{"nonce", "date", "money", "bankAccount", "bankRealName"}) {
            row.put(key, Params.str(params, key));
        }
        store.insert("withdrawSigns", row);
        return Reply.ok(sign);
    }

    /** Second step: the same fields with the server's sign. Records the withdrawal. */
    static Reply withdraw(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        final Object accountId = session.user.get("accountId");
        Map<String, Object> signed = null;
        for (Map<String, Object> row : store.select("withdrawSigns", row -> Store.same(row.get("accountId"), accountId))) {
            if (row.get("sign").equals(Params.str(params, "sign"))) {
                signed = row;
            }
        }
        if (signed == null) {
            return Reply.fail("签名无效，请重新提交");
        }
        for (String key : new String[]{"nonce", "date", "money", "bankAccount", "bankRealName"}) {
            if (!Params.str(params, key).equals(signed.get(key))) {
                return Reply.fail("提现信息与签名不符");
            }
        }
        Reply invalid = checkWithdraw(params, session, store);
        if (invalid != null) {
            return invalid;
        }
        store.delete("withdrawSigns", row -> Store.same(row.get("accountId"), accountId));
        store.delete("financeCodes", row -> Store.same(row.get("accountId"), accountId));

        BigDecimal money = new BigDecimal(Params.str(params, "money"));
        Map<String, Object> wallet = walletOf(store, session.user);
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("balance", decimal(wallet.get("balance")).subtract(money).doubleValue());
        changes.put("withdrawing", decimal(wallet.get("withdrawing")).add(money).doubleValue());
        store.update("wallets", row -> row == wallet, changes);

        Map<String, Object> w = new LinkedHashMap<String, Object>();
        w.put("accountId", accountId);
        w.put("title", Params.str(params, "title", "提现"));
        w.put("applyMoney", money.doubleValue());
        w.put("applyDate", AccountRoutes.now());
        w.put("status", 1);
        w.put("bankAccount", Params.str(params, "bankAccount"));
        w.put("bankRealName", Params.str(params, "bankRealName"));
        store.insert("withdraws", w);
        addFlow(store, accountId, "提现", money, 2);
        return Reply.ok("提现申请已提交！\n提现时间为1-3个工作日，请耐心等待", null);
    }

    /** Parameters: pageIndex/pageSize. Data: a page of the user's withdrawals, newest first. */
    static Reply pageWithdraw(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        return Reply.ok(Store.page(mine(store, "withdraws", session.user), params));
    }

    /**
     * Data: the user's withdraw account {payRealName, payAccount}. With a money parameter (the
     * balance-to-points page posts here) it moves that much of the balance to points, checked
     * against the pay password (payPassword, as the app sends it in pay_passwd).
     */
    static Reply getAlipay(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        final Object accountId = session.user.get("accountId");
        if (params.containsKey("money")) {
            return toPoints(params, session, store);
        }
        Map<String, Object> bound = store.findOne("alipayAccounts", "accountId", accountId);
        if (bound == null) {
            return Reply.fail("未绑定提现账号");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("payRealName", bound.get("payRealName"));
        data.put("payAccount", bound.get("payAccount"));
        return Reply.ok(data);
    }

    private static Reply toPoints(Map<String, Object> params, Session session, Store store) {
        BigDecimal money;
        try {
            money = new BigDecimal(Params.str(params, "money").trim());
        } catch (NumberFormatException e) {
            return Reply.fail("请输入正确的金额");
        }
        if (money.signum() <= 0) {
            return Reply.fail("请输入正确的金额");
        }
        String kept = Params.str(session.user, "payPassword");
        if (kept.isEmpty()) {
            return Reply.fail("请先设置支付密码");
        }
        if (!kept.equals(Params.str(params, "pay_passwd"))) {
            return Reply.fail("支付密码错误");
        }
        final Map<String, Object> wallet = walletOf(store, session.user);
        if (decimal(wallet.get("balance")).compareTo(money) < 0) {
            return Reply.fail("余额不足");
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("balance", decimal(wallet.get("balance")).subtract(money).doubleValue());
        changes.put("score", decimal(wallet.get("score")).add(money).doubleValue());
        store.update("wallets", row -> row == wallet, changes);
        addFlow(store, session.user.get("accountId"), "余额充值积分", money, 2);
        return Reply.ok("兑换成功", null);
    }

    /** Parameters: verifyCode, payAccount, payRealName. Binds or changes the withdraw account. */
    static Reply changeAlipay(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        final Object accountId = session.user.get("accountId");
        String account = Params.str(params, "payAccount").trim();
        String name = Params.str(params, "payRealName").trim();
        if (account.isEmpty()) {
            return Reply.fail("请输入支付宝账号");
        }
        if (name.isEmpty()) {
            return Reply.fail("请输入真实姓名");
        }
        Reply badCode = checkCode(store, accountId, Params.str(params, "verifyCode").trim());
        if (badCode != null) {
            return badCode;
        }
        store.delete("financeCodes", row -> Store.same(row.get("accountId"), accountId));
        store.delete("alipayAccounts", row -> Store.same(row.get("accountId"), accountId));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("accountId", accountId);
        row.put("payRealName", name);
        row.put("payAccount", account);
        store.insert("alipayAccounts", row);
        return Reply.ok("修改成功", null);
    }

    // ---- agents and team ----
    // The routes on the logged-in user's agent (team, children, subordinates, on duty) get it from asAgent.

    /** Parameters: account. Data: that account's agent profile (ProfileBean; id = agent id). */
    static Reply checkAccount(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> user = store.findOne("users", "account", Params.str(params, "account").trim());
        Map<String, Object> agent = user == null ? null : store.findOne("agents", "accountId", user.get("accountId"));
        if (agent == null) {
            return Reply.fail("未查到代理人信息");
        }
        return Reply.ok(profile(store, agent));
    }

    /** Data: TeamBean (profile, totalDispatch, today's counts and money). */
    static Reply team(Map<String, Object> params, Session session, Store store, Map<String, Object> agent) {
        List<Map<String, Object>> subordinates = subordinatesOf(store, agent);
        List<Map<String, Object>> duty = dutyOf(store, subordinates);
        List<Map<String, Object>> flowsToday = today(mine(store, "walletFlows", session.user), "createTime");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("profile", profile(store, agent));
        data.put("totalDispatch", duty.size());
        data.put("todayDispatch", today(duty, "createTime").size());
        data.put("todayLabour", today(subordinates, "createTime").size());
        data.put("todayRecommend", today(childrenOf(store, agent), "createTime").size());
        data.put("todayLabourMoney", sum(flowsToday, "labour").toPlainString());
        data.put("todayRecommendMoney", sum(flowsToday, "recommend").toPlainString());
        data.put("todayManageMoney", sum(flowsToday, "manage").toPlainString());
        return Reply.ok(data);
    }

    /** Parameters: pageNumber/pageSize, subAccount (name or phone contains). Data: page of FriendBean. */
    static Reply children(Map<String, Object> params, Session session, Store store, Map<String, Object> agent) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> child : childrenOf(store, agent)) {
            Map<String, Object> user = store.findOne("users", "accountId", child.get("accountId"));
            if (user != null) {
                rows.add(friend(store, user));
            }
        }
        return Reply.ok(Store.page(search(rows, params), params));
    }

    /** Like view-children, for the users registered under the agent. */
    static Reply subordinates(Map<String, Object> params, Session session, Store store, Map<String, Object> agent) {
        return Reply.ok(Store.page(search(friends(store, subordinatesOf(store, agent)), params), params));
    }

    /** The agent's registered users who are at work. Data: page of {subordinate, company}. */
    static Reply onDuty(Map<String, Object> params, Session session, Store store, Map<String, Object> agent) {
        List<Map<String, Object>> subordinates = search(friends(store, subordinatesOf(store, agent)), params);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> duty : dutyOf(store, subordinatesOf(store, agent))) {
            for (Map<String, Object> sub : subordinates) {
                if (Store.same(sub.get("accountId"), duty.get("accountId"))) {
                    Map<String, Object> s = new LinkedHashMap<String, Object>(sub);
                    s.put("age", String.valueOf(sub.get("age")));
                    Map<String, Object> company = new LinkedHashMap<String, Object>();
                    for (String key : new String[]{"company", "recruit", "emolument", "positionType", "entryDay", "times"}) {
                        company.put(key, duty.get(key));
                    }
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("subordinate", s);
                    row.put("company", company);
                    rows.add(row);
                }
            }
        }
        return Reply.ok(Store.page(rows, params));
    }

    /** Parameters: group_code, page/size. Data: {list, count} of that combo's coupons. */
    static Reply comboCoupons(Map<String, Object> params, Session session, Store store) {
        final String code = Params.str(params, "group_code").trim();
        List<Map<String, Object>> rows = store.select("couponCombos", row -> Store.same(row.get("group_code"), code));
        Map<String, Object> page = Store.page(rows, params);
        page.put("count", rows.size());
        return Reply.ok(page);
    }

    // ---- helpers ----

    private static Reply checkWithdraw(Map<String, Object> params, Session session, Store store) {
        BigDecimal money;
        try {
            money = new BigDecimal(Params.str(params, "money").trim());
        } catch (NumberFormatException e) {
            return Reply.fail("请输入提现金额");
        }
        Map<String, Object> rule = rule(store);
        if (money.compareTo(decimal(rule.get("minMoney"))) < 0) {
            return Reply.fail("最小提现金额不能小于" + Params.str(rule, "minMoney") + "元");
        }
        if (money.compareTo(decimal(rule.get("maxMoney"))) > 0) {
            return Reply.fail("每次提现金额不能高于" + Params.str(rule, "maxMoney") + "元");
        }
        if (money.compareTo(decimal(walletOf(store, session.user).get("balance"))) > 0) {
            return Reply.fail("余额不足");
        }
        List<Map<String, Object>> todays = today(mine(store, "withdraws", session.user), "applyDate");
        if (todays.size() >= Params.integer(rule, "dailyCount", 0)) {
            return Reply.fail("每天只能提现" + Params.str(rule, "dailyCount") + "次");
        }
        BigDecimal total = money;
        for (Map<String, Object> w : todays) {
            total = total.add(decimal(w.get("applyMoney")));
        }
        if (total.compareTo(decimal(rule.get("dailyMoney"))) > 0) {
            return Reply.fail("每天提现累计不能高于" + Params.str(rule, "dailyMoney") + "元");
        }
        if (Params.str(params, "bankAccount").trim().isEmpty() || Params.str(params, "bankRealName").trim().isEmpty()) {
            return Reply.fail("请填写提现账号和真实姓名");
        }
        return checkCode(store, session.user.get("accountId"), Params.str(params, "password").trim());
    }

    private static Reply checkCode(Store store, Object accountId, String code) {
        if (code.isEmpty()) {
            return Reply.fail("请输入验证码");
        }
        Map<String, Object> kept = store.findOne("financeCodes", "accountId", accountId);
        if (kept == null) {
            return Reply.fail("请先获取验证码");
        }
        if (Store.asLong(kept.get("expiresAt"), 0) < System.currentTimeMillis()) {
            return Reply.fail("验证码已过期，请重新获取");
        }
        if (!code.equals(kept.get("code"))) {
            return Reply.fail("验证码错误");
        }
        return null;
    }

    /** The text the app signs: the fields in key order, then the token. */
    private static String signText(Map<String, Object> p, String token) {
        return "bankAccount=" + Params.str(p, "bankAccount") + "&bankRealName=" + Params.str(p, "bankRealName")
                + "&bankType=" + Params.str(p, "bankType") + "&date=" + Params.str(p, "date")
                + "&mark=" + Params.str(p, "mark") + "&money=" + Params.str(p, "money")
                + "&nonce=" + Params.str(p, "nonce") + "&password=" + Params.str(p, "password")
                + "&pwdType=" + Params.str(p, "pwdType") + "&signType=" + Params.str(p, "signType")
                + "&title=" + Params.str(p, "title") + "&token=" + token;
    }

    static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> walletOf(Store store, Map<String, Object> user) {
        Map<String, Object> wallet = store.findOne("wallets", "accountId", user.get("accountId"));
        if (wallet == null) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("accountId", user.get("accountId"));
            for (String key : new String[]{"balance", "monthIncome", "withdraw", "totalIncome", "withdrawing", "score"}) {
                row.put(key, 0);
            }
            wallet = store.insert("wallets", row);
        }
        return wallet;
    }

    private static Map<String, Object> rule(Store store) {
        List<Map<String, Object>> rules = store.table("financeRules");
        return rules.isEmpty() ? new LinkedHashMap<String, Object>() : rules.get(0);
    }

    /** The user's rows of a table, newest first. */
    private static List<Map<String, Object>> mine(Store store, String table, Map<String, Object> user) {
        final Object accountId = user.get("accountId");
        return Store.lastAddedFirst(store.select(table, row -> Store.same(row.get("accountId"), accountId)));
    }

    private static List<Map<String, Object>> today(List<Map<String, Object>> rows, String dateColumn) {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (Params.str(row, dateColumn).startsWith(day)) {
                out.add(row);
            }
        }
        return out;
    }

    private static BigDecimal sum(List<Map<String, Object>> flows, String kind) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> flow : flows) {
            if (kind.equals(flow.get("kind")) && Params.integer(flow, "flowType", 0) == 1) {
                total = total.add(decimal(flow.get("money")));
            }
        }
        return total;
    }

    private static void addFlow(Store store, Object accountId, String title, BigDecimal money, int flowType) {
        Map<String, Object> flow = new LinkedHashMap<String, Object>();
        flow.put("accountId", accountId);
        flow.put("title", title);
        flow.put("createTime", AccountRoutes.now());
        flow.put("money", money.doubleValue());
        flow.put("flowType", flowType);
        store.insert("walletFlows", flow);
    }

    private static BigDecimal decimal(Object value) {
        String s = Params.text(value).trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    /** The route on the logged-in user's agent; "您还不是代理" when the user is none. */
    private static Route asAgent(Route.OnRow route) {
        return Route.loggedIn((params, session, store) -> {
            Map<String, Object> agent = store.findOne("agents", "accountId", session.user.get("accountId"));
            return agent == null ? Reply.fail("您还不是代理") : route.handle(params, session, store, agent);
        });
    }

    private static List<Map<String, Object>> childrenOf(Store store, final Map<String, Object> agent) {
        return store.select("agents", row -> Store.same(row.get("parentId"), agent.get("id")));
    }

    private static List<Map<String, Object>> subordinatesOf(Store store, final Map<String, Object> agent) {
        return store.select("users", row -> Store.same(row.get("agent_id"), agent.get("id")));
    }

    private static List<Map<String, Object>> dutyOf(Store store, List<Map<String, Object>> users) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> duty : store.table("onDuty")) {
            for (Map<String, Object> user : users) {
                if (Store.same(user.get("accountId"), duty.get("accountId"))) {
                    out.add(duty);
                }
            }
        }
        return out;
    }

    /** ProfileBean of an agent: its grade and limits with its counted members. */
    private static Map<String, Object> profile(Store store, Map<String, Object> agent) {
        Map<String, Object> p = new LinkedHashMap<String, Object>();
        p.put("id", agent.get("id"));
        p.put("gradeName", agent.get("gradeName"));
        p.put("gradeAvatar", agent.get("gradeAvatar"));
        p.put("expire", agent.get("expire"));
        p.put("children", childrenOf(store, agent).size());
        p.put("totalChildren", agent.get("totalChildren"));
        p.put("subordinate", subordinatesOf(store, agent).size());
        p.put("totalSubordinate", agent.get("totalSubordinate"));
        return p;
    }

    private static List<Map<String, Object>> friends(Store store, List<Map<String, Object>> users) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> user : users) {
            out.add(friend(store, user));
        }
        return out;
    }

    /** FriendBean of a user (with accountId, for joining). */
    private static Map<String, Object> friend(Store store, Map<String, Object> user) {
        Map<String, Object> agent = store.findOne("agents", "accountId", user.get("accountId"));
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("accountId", user.get("accountId"));
        f.put("resumeId", user.get("resumeId"));
        f.put("name", user.get("userName"));
        f.put("account", user.get("account"));
        f.put("contact", user.get("mobile"));
        f.put("avatar", user.get("avatar"));
        f.put("sexName", user.get("sex"));
        f.put("age", age(Params.str(user, "birthday")));
        f.put("createTime", user.get("createTime"));
        f.put("onduty", store.findOne("onDuty", "accountId", user.get("accountId")) != null ? 1 : 0);
        f.put("memberGrade", agent != null ? agent.get("gradeName") : "普通会员");
        f.put("subordinateNum", agent != null ? subordinatesOf(store, agent).size() : 0);
        return f;
    }

    private static List<Map<String, Object>> search(List<Map<String, Object>> rows, Map<String, Object> params) {
        String key = Params.str(params, "subAccount").trim();
        if (key.isEmpty()) {
            return rows;
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            if (Params.str(row, "name").contains(key) || Params.str(row, "account").contains(key)
                    || Params.str(row, "contact").contains(key)) {
                out.add(row);
            }
        }
        return out;
    }

    private static int age(String birthday) {
        if (birthday.length() < 4) {
            return 0;
        }
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
