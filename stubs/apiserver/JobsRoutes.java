// Stand-in for the app's backend (API server stand-in): routes of the jobs area
// (jobs, companies, dictionaries, areas, favourite lists: labour/*, sso/entRecruit/*, dict/*,
// person/collect/getList*). Rows of "jobs" and "companies" are given in the shape of the app's
// JobItemBean / CompanyBean; favourites themselves are added / checked / updated by WebRoutes.
// The job tab's home info is posted to sso/workers/info (AccountRoutes' profile) with its ad
// positions: this area answers that one.
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class JobsRoutes {

    private JobsRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("sso/entRecruit/getListPageEntRec", JobsRoutes::jobPage);
        routes.add("labour/enterpriseRecruit/getListMatchingRec", JobsRoutes::matchingJobs);
        routes.add("labour/special/queryEnterpriseSpecials", JobsRoutes::specials);
        routes.add("labour/enterprise/listEntSpecial", JobsRoutes::specialCompanies);
        routes.add("sso/recruitHot/getListEnterpriseRecruitHot", JobsRoutes::hotWords);
        routes.add("person/collect/getListCollectRec", JobsRoutes::collectedJobs);
        routes.add("person/collect/getListCollectEnt", JobsRoutes::collectedCompanies);
        routes.add("dict/area/provinces", JobsRoutes::provinces);
        routes.add("dict/area/areas", JobsRoutes::childAreas);
        routes.add("dict/area/areaListForLevel", JobsRoutes::areasByName);
        routes.add("dict/labourHotArea", JobsRoutes::hotAreas);
        routes.add("web", JobsRoutes::webJob);
        routes.extend("sso/workers/info", profile -> (p, s, st) -> p.containsKey("adv_position_name")
                ? homeInfo(p, st) : profile.handle(p, s, st));
        addUnlessPresent(routes, "sso/entRecruit/getRecruitInfo", JobsRoutes::jobInfo);
        addUnlessPresent(routes, "dict/job/list", JobsRoutes::jobDicts);
        addUnlessPresent(routes, "dict/emolument/list", (p, s, st) -> dictList(st, "emolument"));
        addUnlessPresent(routes, "dict/welfare/list", (p, s, st) -> dictList(st, "welfare"));
        addUnlessPresent(routes, "dict/education/list", (p, s, st) -> dictList(st, "education"));
    }

    private static void addUnlessPresent(Routes routes, String path, Route route) {
        if (!routes.paths().contains(Routes.normalize(path))) {
            routes.add(path, route);
        }
    }

    /**
     * A page of open jobs (status 1), newest first. Filters: longCode (the job's area or an area
     * above it), salary (an emolument name, e.g. "4000-6000"), post (job type sns, comma
     * separated: any), welfare (welfare sns: all), recTitle / keyword (in the title or company),
     * special_id (the jobs of a special); the job tab's (lists, "0": any): county_id (area ids),
     * gender (a gender sn; jobs for both genders too), flag_id (positions in the home info's tag
     * list), sort ("1": highest wages first). Data: {list, total, pages, pageIndex, pageSize}.
     */
    static Reply jobPage(Map<String, Object> params, Session session, final Store store) {
        final String longCode = Params.str(params, "longCode").trim();
        final String salary = Params.str(params, "salary").trim();
        final Set<String> posts = split(Params.str(params, "post"));
        final Set<String> welfare = split(Params.str(params, "welfare"));
        final String keyword = Params.first(params, "recTitle", "keyword").trim();
        String specialId = Params.str(params, "special_id").trim();
        final Set<String> specialJobs = specialId.isEmpty() ? null : specialIds(store, specialId, "recIds");
        final String emolument = salary.isEmpty() ? null : dictSn(store, "emolument", salary);
        final Set<String> counties = listed(params.get("county_id"));
        final Set<String> genders = listed(params.get("gender"));
        final Set<String> labels = new HashSet<String>();
        List<Map<String, Object>> tags = labels(store);
        for (String position : listed(params.get("flag_id"))) {
            int i = Integer.parseInt(position) - 1;
            labels.add(i >= 0 && i < tags.size() ? Params.text(tags.get(i).get("sn")) : position);
        }
        List<Map<String, Object>> rows = store.select("jobs", job -> Store.asLong(job.get("status"), 1) == 1
                && inArea(store, job, longCode)
                && (emolument == null || Store.same(job.get("emolument"), emolument))
                && (posts.isEmpty() || posts.contains(Params.text(job.get("jobType"))))
                && split(Params.text(job.get("welfare"))).containsAll(welfare)
                && (keyword.isEmpty() || Params.text(job.get("recTitle")).contains(keyword)
                        || Params.text(job.get("entName")).contains(keyword))
                && (specialJobs == null || specialJobs.contains(Params.text(job.get("id"))))
                && (counties.isEmpty() || counties.stream().anyMatch(id -> inArea(store, job, areaCode(store, id))))
                && (genders.isEmpty() || genders.contains(Params.text(job.get("gender"))) || "0".equals(Params.text(job.get("gender"))))
                && (labels.isEmpty() || labels.contains(Params.text(job.get("jobLabel")))));
        rows = newestFirst(rows);
        if (listed(params.get("sort")).contains("1")) {
            rows.sort((a, b) -> Long.compare(Store.asLong(b.get("maxSalary"), 0), Store.asLong(a.get("maxSalary"), 0)));
        }
        return Reply.ok(pageOf(jobItems(store, rows), params));
    }

    /** Open jobs of the area (longCode), the hot ones first, a page of them for the recommendation cards. */
    static Reply matchingJobs(Map<String, Object> params, Session session, final Store store) {
        final String longCode = Params.str(params, "longCode").trim();
        List<Map<String, Object>> rows = newestFirst(store.select("jobs", job ->
                Store.asLong(job.get("status"), 1) == 1 && inArea(store, job, longCode)));
        List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> other = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> job : rows) {
            (Store.asLong(job.get("hot"), 0) == 1 ? hot : other).add(job);
        }
        hot.addAll(other);
        return Reply.ok(pageOf(jobItems(store, hot), params));
    }

    /** Parameter rec_id (or id, recId). Data: the job (JobItemBean shape) with its company's introduce. */
    static Reply jobInfo(Map<String, Object> params, Session session, Store store) {
        String id = Params.first(params, "rec_id", "recId", "id").trim();
        if (id.isEmpty()) {
            return Reply.fail("缺少岗位编号");
        }
        Map<String, Object> job = store.findOne("jobs", "id", id);
        if (job == null) {
            return Reply.fail("岗位不存在");
        }
        return Reply.ok(jobItem(store, job));
    }

    /**
     * The job screens that post to the job page's address (web/; its "#/job?recId=" part is not
     * sent). rec_id with job_id: toggles the user's favourite of the job (a "collects" row of type
     * 1; login needed); rec_id alone: the job (JobItemBean shape) with its company and img (the
     * job's pictures); else a page of open jobs: page {loaded_count (the page), size} as an object
     * or as JSON text, query {keyword, city_id (an area id; "0": everywhere)}.
     */
    static Reply webJob(Map<String, Object> params, Session session, Store store) {
        String id = Params.str(params, "rec_id").trim();
        if (Params.has(params, "job_id")) {
            return toggleCollect(Params.str(params, "job_id").trim(), session, store);
        }
        if (!id.isEmpty()) {
            Map<String, Object> job = store.findOne("jobs", "id", id);
            if (job == null) {
                return Reply.fail("岗位不存在");
            }
            Map<String, Object> item = jobItem(store, job);
            Map<String, Object> company = store.findOne("companies", "id", job.get("entId"));
            item.put("company", company == null ? null : companyItem(store, company, company.get("id")));
            item.put("img", job.get("img") instanceof List ? job.get("img") : new ArrayList<Object>());
            return Reply.ok(item);
        }
        Map<String, Object> query = new LinkedHashMap<String, Object>();
        Map<String, Object> page = jsonObject(params.get("page"));
        query.put("pageIndex", page.get("loaded_count"));
        query.put("pageSize", page.get("size"));
        Map<String, Object> filter = jsonObject(params.get("query"));
        query.put("keyword", filter.get("keyword"));
        Map<String, Object> area = store.findOne("areas", "id", Params.str(filter, "city_id").trim());
        query.put("longCode", area == null ? "" : area.get("longCode"));
        for (String key : new String[]{"county_id", "gender", "flag_id", "sort"}) {
            query.put(key, filter.get(key));
        }
        return jobPage(query, session, store);
    }

    /**
     * The job tab's home info (parameters adv_position_name, e.g. "[3,4,5]", and RegionCode, an
     * area longCode; "0": everywhere). Data: {adv: {position: [ads of that position for the
     * region]}, custom_service (the service phone of "settings"), filter: {area (the areas under
     * the region), tag (job labels), sex, sort}: lists of {id, text}, the first one meaning any}.
     */
    static Reply homeInfo(Map<String, Object> params, Store store) {
        final String region = Params.str(params, "RegionCode").trim();
        final List<String> cities = StartRoutes.cityAndParents(store, region);
        Map<String, Object> adv = new LinkedHashMap<String, Object>();
        for (String position : listed(Params.str(params, "adv_position_name").replaceAll("[\\[\\]\" ]", ""))) {
            List<Map<String, Object>> ads = store.select("adverts", ad -> Store.same(ad.get("position"), position)
                    && Store.asLong(ad.get("status"), 1) == 1
                    && (Params.text(ad.get("city")).isEmpty() || cities.contains(Params.text(ad.get("city")))));
            Store.sortBy(ads, "sort");
            adv.put(position, ads);
        }
        Map<String, Object> filter = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> area = filterItems(0, "全部区域");
        for (Map<String, Object> row : store.select("areas", a -> Store.same(a.get("parentCode"), region.isEmpty() ? "0" : region))) {
            area.add(filterItem(row.get("id"), row.get("name")));
        }
        filter.put("area", area);
        List<Map<String, Object>> tag = filterItems(0, "全部标签");
        for (Map<String, Object> row : labels(store)) {
            tag.add(filterItem(tag.size(), row.get("name")));
        }
        filter.put("tag", tag);
        List<Map<String, Object>> sex = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : dictItems(store.select("dicts", d -> "gender".equals(d.get("type"))), "sn", "name")) {
            sex.add(filterItem(row.get("sn"), row.get("name")));
        }
        filter.put("sex", sex);
        List<Map<String, Object>> sort = filterItems(0, "默认排序");
        sort.add(filterItem(1, "薪资最高"));
        filter.put("sort", sort);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("adv", adv);
        Map<String, Object> phone = store.findOne("settings", "name", "custom_service");
        data.put("custom_service", phone == null ? "" : phone.get("value"));
        data.put("filter", filter);
        return Reply.ok(data);
    }

    private static List<Map<String, Object>> filterItems(Object id, Object text) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        items.add(filterItem(id, text));
        return items;
    }

    private static Map<String, Object> filterItem(Object id, Object text) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", Store.asLong(id, 0));
        item.put("text", text);
        return item;
    }

    /** The job labels in their order: the home info's tags, position 1 being the first. */
    private static List<Map<String, Object>> labels(Store store) {
        List<Map<String, Object>> rows = store.select("dicts", d -> "job-label".equals(d.get("type")));
        Store.sortBy(rows, "sort");
        return rows;
    }

    /** The values of a list (or a comma-separated text), without "0" and blanks. */
    private static Set<String> listed(Object value) {
        Set<String> out = split(value instanceof List ? String.join(",", ((List<?>) value).stream()
                .map(Params::text).toArray(String[]::new)) : Params.text(value));
        out.remove("0");
        return out;
    }

    private static String areaCode(Store store, String id) {
        Map<String, Object> area = store.findOne("areas", "id", id);
        return area == null ? "-" : Params.text(area.get("longCode"));
    }

    /** Collects the job, or un-collects it when the user's favourite of it is collected. */
    private static Reply toggleCollect(final String jobId, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        final Object userId = session.user.get("id");
        for (Map<String, Object> row : store.select("collects", r -> Store.same(r.get("userId"), userId)
                && Store.same(r.get("relationId"), jobId) && Store.asLong(r.get("type"), 0) == 1
                && Store.asLong(r.get("status"), 0) == WebRoutes.COLLECTED)) {
            row.put("status", WebRoutes.UNCOLLECTED);
            return Reply.ok("取消收藏成功", new LinkedHashMap<String, Object>(row));
        }
        Map<String, Object> add = new LinkedHashMap<String, Object>();
        add.put("relationId", jobId);
        add.put("type", 1);
        return WebRoutes.collectAdd(add, session, store);
    }

    /** A JSON object given as an object or as JSON text; empty when it is neither. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> jsonObject(Object value) {
        if (value instanceof String) {
            try {
                value = Json.parse((String) value);
            } catch (RuntimeException e) {
                value = null;
            }
        }
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    /** The specials shown (show_flag 1: those with show 1), in sort order. Data: {list, ...}. */
    static Reply specials(Map<String, Object> params, Session session, Store store) {
        final boolean shownOnly = "1".equals(Params.str(params, "show_flag").trim());
        List<Map<String, Object>> rows = store.select("specials", row -> !shownOnly || Store.asLong(row.get("show"), 1) == 1);
        Store.sortBy(rows, "sort");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String key : new String[]{"id", "sort_id", "title", "icon", "description"}) {
                item.put(key, row.get(key));
            }
            out.add(item);
        }
        return Reply.ok(pageOf(out, params));
    }

    /** The companies of a special (special_id), or all companies. Data: {list, ...} of CompanyBean. */
    static Reply specialCompanies(Map<String, Object> params, Session session, Store store) {
        String specialId = Params.str(params, "special_id").trim();
        final Set<String> ids = specialId.isEmpty() ? null : specialIds(store, specialId, "entIds");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> company : store.select("companies", c -> ids == null || ids.contains(Params.text(c.get("id"))))) {
            out.add(companyItem(store, company, company.get("id")));
        }
        return Reply.ok(pageOf(out, params));
    }

    /** Hot search words: the titles of the hot open jobs, each once. Data: {list: [{recTitle}], ...}. */
    static Reply hotWords(Map<String, Object> params, Session session, Store store) {
        Set<String> seen = new HashSet<String>();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> job : newestFirst(store.select("jobs", j -> Store.asLong(j.get("hot"), 0) == 1
                && Store.asLong(j.get("status"), 1) == 1))) {
            String title = Params.text(job.get("recTitle"));
            if (seen.add(title)) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("recTitle", title);
                out.add(item);
            }
        }
        return Reply.ok(pageOf(out, params));
    }

    /** The user's collected jobs (status 1 by default): id is the favourite's, recId the job's. */
    static Reply collectedJobs(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> collect : collects(params, session, store, 1)) {
            Map<String, Object> job = store.findOne("jobs", "id", collect.get("relationId"));
            if (job != null) {
                Map<String, Object> item = jobItem(store, job);
                item.put("id", collect.get("id"));
                out.add(item);
            }
        }
        return Reply.ok(pageOf(out, params));
    }

    /** The user's collected companies: id is the favourite's, entId the company's. */
    static Reply collectedCompanies(Map<String, Object> params, Session session, Store store) {
        if (!session.loggedIn()) {
            return Reply.notLoggedIn();
        }
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> collect : collects(params, session, store, 2)) {
            Map<String, Object> company = store.findOne("companies", "id", collect.get("relationId"));
            if (company != null) {
                out.add(companyItem(store, company, collect.get("id")));
            }
        }
        return Reply.ok(pageOf(out, params));
    }

    private static List<Map<String, Object>> collects(Map<String, Object> params, Session session, Store store, final int type) {
        final Object userId = session.user.get("id");
        final long status = Params.integer(params, "status", 1);
        List<Map<String, Object>> rows = store.select("collects", c -> Store.same(c.get("userId"), userId)
                && Store.asLong(c.get("type"), 0) == type && Store.asLong(c.get("status"), 0) == status);
        Collections.reverse(rows);
        return rows;
    }

    /** Provinces (level 1). Data: an array of AreaBean (id, name, code, longCode). */
    static Reply provinces(Map<String, Object> params, Session session, Store store) {
        return Reply.ok(areaItems(store.select("areas", a -> Store.asLong(a.get("level"), 0) == 1)));
    }

    /** The areas under the area whose id is pid. */
    static Reply childAreas(Map<String, Object> params, Session session, Store store) {
        Map<String, Object> parent = store.findOne("areas", "id", Params.str(params, "pid").trim());
        if (parent == null) {
            return Reply.fail("地区不存在");
        }
        final Object code = parent.get("longCode");
        return Reply.ok(areaItems(store.select("areas", a -> Store.same(a.get("parentCode"), code))));
    }

    /** Areas whose name holds the given name (or is held in it), down to the given level; higher levels first. */
    static Reply areasByName(Map<String, Object> params, Session session, Store store) {
        final String name = Params.str(params, "name").trim();
        final int level = Params.integer(params, "level", 3);
        if (name.isEmpty()) {
            return Reply.fail("请输入地区名称");
        }
        List<Map<String, Object>> rows = store.select("areas", a -> Store.asLong(a.get("level"), 0) <= level
                && (Params.text(a.get("name")).contains(name) || name.contains(Params.text(a.get("name")))));
        Store.sortBy(rows, "level");
        return Reply.ok(areaItems(rows));
    }

    /** Hot cities. */
    static Reply hotAreas(Map<String, Object> params, Session session, Store store) {
        return Reply.ok(areaItems(store.select("areas", a -> Store.asLong(a.get("hot"), 0) == 1)));
    }

    /** Job types: the top ones (sn empty), or those under the given sn (parentSn). Data: array of {sn, name}. */
    static Reply jobDicts(Map<String, Object> params, Session session, Store store) {
        final String sn = Params.str(params, "sn").trim();
        List<Map<String, Object>> rows = store.select("dicts", d -> "job".equals(d.get("type"))
                && (sn.isEmpty() ? Params.text(d.get("parentSn")).isEmpty() : Store.same(d.get("parentSn"), sn)));
        return Reply.ok(dictItems(rows, "id", "sn", "name"));
    }

    static Reply dictList(Store store, final String type) {
        return Reply.ok(dictItems(store.select("dicts", d -> type.equals(d.get("type"))), "id", "sn", "name"));
    }

    /** Dictionary rows in their order (column sort), each as an item of the given fields. */
    static List<Map<String, Object>> dictItems(List<Map<String, Object>> rows, String... fields) {
        Store.sortBy(rows, "sort");
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            for (String field : fields) {
                item.put(field, row.get(field));
            }
            out.add(item);
        }
        return out;
    }

    private static List<Map<String, Object>> areaItems(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", row.get("id"));
            item.put("name", row.get("name"));
            item.put("code", row.get("longCode"));
            item.put("longCode", row.get("longCode"));
            out.add(item);
        }
        return out;
    }

    /** The job in the app's JobItemBean shape: area names, wages, the company's type, dictionary names. */
    static Map<String, Object> jobItem(Store store, Map<String, Object> job) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(job);
        item.put("recId", job.get("id"));
        item.put("wagesMin", job.get("minSalary"));
        item.put("wagesMax", job.get("maxSalary"));
        item.put("recruitStatus", job.get("status"));
        item.put("gender", dictName(store, "gender", job.get("gender")));
        List<String> welfare = new ArrayList<String>();
        for (String sn : split(Params.text(job.get("welfare")))) {
            welfare.add(dictName(store, "welfare", sn));
        }
        item.put("welfare", String.join(",", welfare));
        Map<String, Object> company = store.findOne("companies", "id", job.get("entId"));
        if (company != null) {
            item.put("logo", company.get("logo"));
            item.put("companyType", company.get("companyType"));
            item.put("companyScale", company.get("companyScale"));
            item.put("confirm", Store.asLong(company.get("confirm"), 1));
            item.put("introduce", company.get("introduce"));
        }
        putAreaNames(store, item, Params.text(job.get("longCode")));
        return item;
    }

    private static List<Map<String, Object>> jobItems(Store store, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            out.add(jobItem(store, row));
        }
        return out;
    }

    /** The company in the CompanyBean shape, with id given (the company's or a favourite's). */
    static Map<String, Object> companyItem(Store store, Map<String, Object> company, Object id) {
        final Object entId = company.get("id");
        List<Map<String, Object>> jobs = store.select("jobs", j -> Store.same(j.get("entId"), entId) && Store.asLong(j.get("status"), 1) == 1);
        long people = 0;
        for (Map<String, Object> job : jobs) {
            people += Store.asLong(job.get("recruitNum"), 0);
        }
        Map<String, Object> item = new LinkedHashMap<String, Object>(company);
        item.put("id", id);
        item.put("entId", entId);
        item.put("logoId", company.get("logo"));
        item.put("confirm", Store.asLong(company.get("confirm"), 1));
        item.put("recruitNum", jobs.size());
        item.put("recruitUserTotal", people);
        return item;
    }

    private static void putAreaNames(Store store, Map<String, Object> item, String longCode) {
        List<String> codes = StartRoutes.cityAndParents(store, longCode);
        for (String code : codes) {
            Map<String, Object> area = store.findOne("areas", "longCode", code);
            long level = Store.asLong(area == null ? null : area.get("level"), 0);
            String key = level == 1 ? "provinceName" : level == 2 ? "cityName" : level == 3 ? "countyName" : null;
            if (key != null) {
                item.put(key, area.get("name"));
            }
        }
    }

    /** Whether the job lies in the area (its own area code or one above it); "" / "0": everywhere. */
    private static boolean inArea(Store store, Map<String, Object> job, String longCode) {
        return longCode.isEmpty() || "0".equals(longCode)
                || StartRoutes.cityAndParents(store, Params.text(job.get("longCode"))).contains(longCode);
    }

    private static Set<String> specialIds(Store store, String specialId, String column) {
        Map<String, Object> special = store.findOne("specials", "id", specialId);
        return special == null ? new HashSet<String>() : split(Params.text(special.get(column)));
    }

    private static String dictSn(Store store, String type, String name) {
        for (Map<String, Object> row : store.select("dicts", d -> type.equals(d.get("type")) && Store.same(d.get("name"), name))) {
            return Params.text(row.get("sn"));
        }
        return "";
    }

    private static String dictName(Store store, String type, Object sn) {
        for (Map<String, Object> row : store.select("dicts", d -> type.equals(d.get("type")) && Store.same(d.get("sn"), sn))) {
            return Params.text(row.get("name"));
        }
        return Params.text(sn);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        Store.lastAddedFirst(rows).sort((a, b) -> Params.text(b.get("createTime")).compareTo(Params.text(a.get("createTime"))));
        return rows;
    }

    private static Map<String, Object> pageOf(List<Map<String, Object>> rows, Map<String, Object> params) {
        return Store.page(rows, params);
    }

    static Set<String> split(String text) {
        Set<String> out = new HashSet<String>();
        for (String part : Arrays.asList(text.split(","))) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }
}
