// Stand-in for the app's backend (API server stand-in): routes of the resume area (the résumé and
// the profile it carries: sso/resume/*, person/workers/*, the gender list, and its part of
// sso/workers/info, which the account area registers).
// A user's résumé is a row of table "resumes" (accountId, hopeMonthSalary, workerTime, jobStatus,
// email, hope [{job, trade}], experience [{job, trade}]); the profile fields live on the user row.
// Real-name verification cannot look at the photos: it keeps them and confirms the name and ID
// number already on the profile when the number is well formed (18 characters, check digit).
package apiserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ResumeRoutes {

    /** Profile fields the app may set through sso/workers/info (userInfo). */
    private static final List<String> PLAIN_FIELDS = Arrays.asList("nickName", "userName", "idCard",
            "avatar", "selfDescribe", "advantage");

    /** Set by uploadIdCard alone. */
    private static final List<String> VERIFICATION_FIELDS = Arrays.asList("confirmIdCard", "idCardFront", "idCardBack");

    private ResumeRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("sso/resume/getResumeByToken", ResumeRoutes::resumeByToken);
        routes.extend("sso/workers/info", account -> (params, session, store) -> workersInfo(account, params, session, store));
        routes.add("dict/gender/list", ResumeRoutes::genderList);
        routes.add("person/workers/uploadAvatar", ResumeRoutes::uploadAvatar);
        routes.add("person/workers/uploadIdCard", ResumeRoutes::uploadIdCard);
    }

    /** Data: the whole résumé (UserResumeBean): userInfo, psWorkersResume, personJobIntention, ... */
    static Reply resumeByToken(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        return Reply.ok(resumeData(store, session.user, resumeOf(store, session.user)));
    }

    /**
     * The account area answers sso/workers/info (it copies userInfo onto the user); the résumé
     * adds its part around it: the userInfo values it checks and stores as names (sex and
     * education sent as dictionary sn, birthday, ID number, places sent as area long codes),
     * resume.hopeMonthSalary, work/workSN (hope and experience as parallel lists of names and
     * codes; a list not sent stays as it was), and the verification fields, which only
     * uploadIdCard sets. Data: the account's, plus basis (the résumé's basic information as the
     * delivery screen shows it).
     */
    @SuppressWarnings("unchecked")
    static Reply workersInfo(Route account, Map<String, Object> params, Session session, Store store) throws Exception {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> user = session.user;
        Map<String, Object> resume = resumeOf(store, user);
        Map<String, Object> userChanges = new LinkedHashMap<String, Object>();
        Map<String, Object> resumeChanges = new LinkedHashMap<String, Object>();

        Object info = params.get("userInfo");
        if (info instanceof Map) {
            String error = profileChanges(store, user, (Map<String, Object>) info, userChanges);
            if (error != null) {
                return Reply.fail(error);
            }
        }
        Object resumePart = params.get("resume");
        if (resumePart instanceof Map && ((Map<String, Object>) resumePart).containsKey("hopeMonthSalary")) {
            resumeChanges.put("hopeMonthSalary", Params.str((Map<String, Object>) resumePart, "hopeMonthSalary").trim());
        }
        Object work = params.get("work");
        Object workSn = params.get("workSN");
        for (String kind : new String[]{"hope", "experience"}) {
            List<Object> names = listIn(work, kind);
            if (names == null) {
                continue;
            }
            List<Object> sns = listIn(workSn, kind);
            List<Map<String, Object>> jobs = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < names.size(); i++) {
                String name = Params.text(names.get(i)).trim();
                if (name.isEmpty()) {
                    continue;
                }
                Map<String, Object> job = new LinkedHashMap<String, Object>();
                job.put("job", name);
                job.put("trade", sns != null && i < sns.size() ? Params.text(sns.get(i)) : "");
                jobs.add(job);
            }
            resumeChanges.put(kind, jobs);
        }

        Map<String, Object> verification = new LinkedHashMap<String, Object>();
        for (String field : VERIFICATION_FIELDS) {
            verification.put(field, user.get(field));
        }
        Reply reply = account.handle(params, session, store);
        if (!reply.isOk()) {
            return reply;
        }
        for (Map.Entry<String, Object> e : verification.entrySet()) {
            if (e.getValue() == null) {
                user.remove(e.getKey());
            } else {
                user.put(e.getKey(), e.getValue());
            }
        }
        user.putAll(userChanges);
        resume.putAll(resumeChanges);

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        if (reply.data instanceof Map) {
            data.putAll((Map<String, Object>) reply.data);
        }
        data.put("userInfo", AccountRoutes.publicUser(user));
        data.put("basis", basis(store, user, resume));
        String message = reply.message.isEmpty() && !resumeChanges.isEmpty() ? "保存成功" : reply.message;
        return Reply.ok(message, data);
    }

    /** Data: the gender dictionary [{sn, name}] in its order. */
    static Reply genderList(Map<String, Object> params, Session session, Store store) {
        return Reply.ok(JobsRoutes.dictItems(store.select("dicts", row -> "gender".equals(row.get("type"))), "sn", "name"));
    }

    /**
     * Multipart part "file": keeps the picture and answers {filePath: its address}. The profile
     * takes it when the app saves the résumé with it (sso/workers/info, userInfo.avatar).
     */
    @SuppressWarnings("unchecked")
    static Reply uploadAvatar(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        Object file = params.get("file");
        if (!isImage(file)) {
            return Reply.fail("请选择头像图片");
        }
        return uploaded((Map<String, Object>) file);
    }

    /** The answer to an upload the app reads as {filePath: the address the file is served at}. */
    static Reply uploaded(Map<String, Object> file) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("filePath", file.get("url"));
        return Reply.ok("上传成功", data);
    }

    /**
     * Multipart parts "front" and "back": both sides of the ID card. Confirms the real name and ID
     * number on the profile. Data: the user (UserInfoBean) with confirmIdCard 1.
     */
    @SuppressWarnings("unchecked")
    static Reply uploadIdCard(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        Map<String, Object> user = session.user;
        if (Store.asLong(user.get("confirmIdCard"), 0) == 1) {
            return Reply.fail("已认证成功，请勿重复上传");
        }
        Object front = params.get("front");
        Object back = params.get("back");
        if (!isImage(front) || !isImage(back)) {
            return Reply.fail("请上传身份证正反面照片");
        }
        if (Params.str(user, "userName").trim().isEmpty() || Params.str(user, "idCard").trim().isEmpty()) {
            return Reply.fail("请先填写真实姓名和身份证号并保存");
        }
        if (!isIdCardNumber(Params.str(user, "idCard").trim())) {
            return Reply.fail("身份证号码不正确");
        }
        Map<String, Object> changes = new LinkedHashMap<String, Object>();
        changes.put("idCardFront", ((Map<String, Object>) front).get("url"));
        changes.put("idCardBack", ((Map<String, Object>) back).get("url"));
        changes.put("confirmIdCard", 1);
        user.putAll(changes);
        return Reply.ok("实名认证成功", AccountRoutes.publicUser(user));
    }

    // ---- helpers ----

    /**
     * Checks each profile field sent and puts what it stores into changes; returns the message of
     * the first bad value, or null.
     */
    private static String profileChanges(Store store, Map<String, Object> user, Map<String, Object> info,
                                         Map<String, Object> changes) {
        boolean confirmed = Store.asLong(user.get("confirmIdCard"), 0) == 1;
        for (String field : PLAIN_FIELDS) {
            if (!info.containsKey(field)) {
                continue;
            }
            String value = Params.str(info, field).trim();
            if (confirmed && ("userName".equals(field) || "idCard".equals(field))
                    && !value.equals(Params.str(user, field))) {
                return "已实名认证，不能修改姓名和身份证号";
            }
            if ("idCard".equals(field) && !value.isEmpty() && !isIdCardNumber(value)) {
                return "身份证号码不正确";
            }
            changes.put(field, value);
        }
        if (info.containsKey("sex")) {
            String name = dictName(store, "gender", Params.str(info, "sex").trim());
            if (name == null || "男女不限".equals(name)) {
                return "请选择性别";
            }
            changes.put("sex", name);
        }
        if (info.containsKey("education")) {
            String name = dictName(store, "education", Params.str(info, "education").trim());
            if (name == null) {
                return "请选择学历";
            }
            changes.put("education", name);
        }
        if (info.containsKey("birthday")) {
            String birthday = Params.str(info, "birthday").trim();
            if (!isPastDate(birthday)) {
                return "出生日期不正确";
            }
            changes.put("birthday", birthday);
        }
        String[][] places = {{"location", "locationProvince", "locationCity", "locationCounty"},
                {"home", "homeProvince", "homeCity", "homeCounty"}};
        for (String[] place : places) {
            if (!info.containsKey(place[1]) && !info.containsKey(place[2]) && !info.containsKey(place[3])) {
                continue;
            }
            StringBuilder name = new StringBuilder();
            for (int i = 1; i < place.length; i++) {
                String code = Params.str(info, place[i]).trim();
                if (code.isEmpty()) {
                    changes.put(place[i], "");
                    continue;
                }
                Map<String, Object> area = store.findOne("areas", "longCode", code);
                if (area == null) {
                    return "所选地区不存在";
                }
                name.append(Params.str(area, "name"));
                changes.put(place[i], code);
            }
            changes.put(place[0], name.toString());
        }
        return null;
    }

    /** The résumé row of a user, created (and linked as the user's resumeId) when missing. */
    static Map<String, Object> resumeOf(Store store, Map<String, Object> user) {
        Map<String, Object> resume = store.findOne("resumes", "accountId", user.get("accountId"));
        if (resume == null) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("accountId", user.get("accountId"));
            row.put("hopeMonthSalary", "");
            row.put("workerTime", "");
            row.put("jobStatus", "");
            row.put("email", "");
            row.put("hope", new ArrayList<Object>());
            row.put("experience", new ArrayList<Object>());
            resume = store.insert("resumes", row);
        }
        user.put("resumeId", resume.get("id"));
        return resume;
    }

    private static Map<String, Object> resumeData(Store store, Map<String, Object> user, Map<String, Object> resume) {
        Map<String, Object> workers = new LinkedHashMap<String, Object>();
        workers.put("id", resume.get("id"));
        workers.put("accountId", resume.get("accountId"));
        workers.put("workerTime", resume.get("workerTime"));
        workers.put("hopeMonthSalary", resume.get("hopeMonthSalary"));
        workers.put("selfEvaluation", user.get("selfDescribe"));

        List<Map<String, Object>> intentions = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> job : jobs(resume, "hope")) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("hopeJob", job.get("job"));
            item.put("hopeTrade", job.get("trade"));
            intentions.add(item);
        }
        List<Map<String, Object>> experiences = new ArrayList<Map<String, Object>>();
        int n = 0;
        for (Map<String, Object> job : jobs(resume, "experience")) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", ++n);
            item.put("resumeId", resume.get("id"));
            item.put("job", job.get("job"));
            item.put("trade", job.get("trade"));
            experiences.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("userInfo", AccountRoutes.publicUser(user));
        data.put("psWorkersResume", workers);
        data.put("personJobIntention", intentions);
        data.put("personWorkExperience", experiences);
        data.put("personEducationExperience", new ArrayList<Object>());
        data.put("personProjectExperience", new ArrayList<Object>());
        data.put("personLanguageSkill", new ArrayList<Object>());
        data.put("personSkill", new ArrayList<Object>());
        data.put("personCertificateTitle", new ArrayList<Object>());
        data.put("personTrainExperience", new ArrayList<Object>());
        return data;
    }

    /** The basic information (MineExpBean.basis): names, not codes. */
    private static Map<String, Object> basis(Store store, Map<String, Object> user, Map<String, Object> resume) {
        Map<String, Object> basis = new LinkedHashMap<String, Object>();
        basis.put("real_name", Params.str(user, "userName"));
        basis.put("gender", Params.str(user, "sex"));
        basis.put("birthday", Params.str(user, "birthday"));
        basis.put("edu", Params.str(user, "education"));
        basis.put("job_time", Params.str(resume, "workerTime"));
        basis.put("live_province", areaName(store, user.get("locationProvince")));
        basis.put("live_city", areaName(store, user.get("locationCity")));
        basis.put("hometown_province", areaName(store, user.get("homeProvince")));
        basis.put("hometown_city", areaName(store, user.get("homeCity")));
        basis.put("job_status", Params.str(resume, "jobStatus"));
        basis.put("mobile", Params.str(user, "mobile"));
        basis.put("email", Params.str(resume, "email"));
        return basis;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> jobs(Map<String, Object> resume, String kind) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Object list = resume.get(kind);
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof Map) {
                    out.add((Map<String, Object>) o);
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> listIn(Object part, String key) {
        if (part instanceof Map) {
            Object list = ((Map<String, Object>) part).get(key);
            if (list instanceof List) {
                return (List<Object>) list;
            }
        }
        return null;
    }

    private static String areaName(Store store, Object code) {
        if (code == null || Params.text(code).isEmpty()) {
            return "";
        }
        Map<String, Object> area = store.findOne("areas", "longCode", code);
        return area == null ? "" : Params.str(area, "name");
    }

    /** The dictionary name for a sn of the type; a value that already is a name stays; else null. */
    private static String dictName(Store store, final String type, final String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (Map<String, Object> row : store.select("dicts", r -> type.equals(r.get("type")))) {
            if (Store.same(row.get("sn"), value) || Store.same(row.get("name"), value) || Store.same(row.get("code"), value)) {
                return Params.str(row, "name");
            }
        }
        return null;
    }

    private static boolean isPastDate(String s) {
        if (!s.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            return format.parse(s).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** An uploaded part that is a picture (given to routes as {id, name, size, contentType, url}). */
    @SuppressWarnings("unchecked")
    private static boolean isImage(Object part) {
        if (!(part instanceof Map)) {
            return false;
        }
        Map<String, Object> file = (Map<String, Object>) part;
        String type = Params.str(file, "contentType").toLowerCase();
        String name = Params.str(file, "name").toLowerCase();
        return Store.asLong(file.get("size"), 0) > 0 && (type.startsWith("image/")
                || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
    }

    /** 18 characters: 17 digits and a check character (0-9 or X) from the ISO 7064 weights. */
    static boolean isIdCardNumber(String s) {
        if (s == null || !s.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(s.charAt(17)) == checks.charAt(sum % 11);
    }
}
