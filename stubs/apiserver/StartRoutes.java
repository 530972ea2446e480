// Stand-in for the app's backend (API server stand-in): the ad platform that the splash screen and
// the home page ask for their ad spaces (start ad, home dialog ad, banners, headlines).
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StartRoutes {

    private StartRoutes() {
    }

    public static void register(Routes routes) {
        routes.add("advert/platform/query", StartRoutes::advertQuery);
    }

    /**
     * Parameters: spaceNum (e.g. START_AD_APP, HOME_DIALOG_APP) and/or spaceId (e.g. 283), city
     * (an area longCode; "" = no city), number (most ads to return; missing or 0 = all). Ads of a
     * city are given for that city and its province; ads without a city everywhere. Data: an
     * array of ads (id, spaceId, spaceNum, name, content, contentType, attachType, attach, city,
     * sort, exposure), in "sort" order. Each ad given counts one exposure.
     */
    static Reply advertQuery(Map<String, Object> params, Session session, final Store store) {
        final String spaceNum = Params.str(params, "spaceNum").trim();
        final String spaceId = Params.str(params, "spaceId").trim();
        if (spaceNum.isEmpty() && spaceId.isEmpty()) {
            return Reply.fail("缺少广告位参数");
        }
        final List<String> cities = cityAndParents(store, Params.str(params, "city").trim());
        List<Map<String, Object>> ads = store.select("adverts", ad ->
                (spaceNum.isEmpty() || Store.same(ad.get("spaceNum"), spaceNum))
                        && (spaceId.isEmpty() || Store.same(ad.get("spaceId"), spaceId))
                        && Store.asLong(ad.get("status"), 1) == 1
                        && (Params.text(ad.get("city")).isEmpty() || cities.contains(Params.text(ad.get("city")))));
        Store.sortBy(ads, "sort");
        int number = Params.integer(params, "number", 0);
        if (number > 0 && ads.size() > number) {
            ads = new ArrayList<Map<String, Object>>(ads.subList(0, number));
        }
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> ad : ads) {
            ad.put("exposure", Store.asLong(ad.get("exposure"), 0) + 1);
            data.add(new LinkedHashMap<String, Object>(ad));
        }
        return Reply.ok(data);
    }

    /** The city code and the codes of the areas above it, following parentCode in "areas". */
    static List<String> cityAndParents(Store store, String city) {
        List<String> codes = new ArrayList<String>();
        String code = city;
        while (!code.isEmpty() && !"0".equals(code) && !codes.contains(code)) {
            codes.add(code);
            Map<String, Object> area = store.findOne("areas", "longCode", code);
            code = area == null ? "" : Params.text(area.get("parentCode"));
        }
        return codes;
    }
}
