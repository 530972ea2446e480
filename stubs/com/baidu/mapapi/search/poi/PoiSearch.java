// Stand-in for Baidu's place search (not served here; a network service): searches the places
// that the app's API server holds (poi/places at the app's configured API base address: the clock
// and company addresses of the server stand-in), by keyword, city and distance, off the main
// thread, and answers the listener on the main Looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.bellerio.wvn.config.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class PoiSearch {
    private static final double EARTH_RADIUS_M = 6371000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    /** The places the server holds; none when it can't be reached. */
    private static List<PoiInfo> places() {
        List<PoiInfo> places = new ArrayList<>();
        try (InputStream in = new URL(ApiUrls.apiBaseUrl + "poi/places").openStream()) {
            JSONArray data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                PoiInfo place = new PoiInfo();
                place.name = row.optString("name");
                place.address = row.optString("address");
                place.city = row.optString("city");
                place.location = new LatLng(row.optDouble("latitude"), row.optDouble("longitude"));
                places.add(place);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return places;
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places matching the keyword, nearest first; the option's page of them. */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        new Thread(() -> answer(nearby(option))).start();
        return true;
    }

    private static PoiResult nearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : places()) {
            if (matches(place, option.keyword) && place.location != null
                    && (!option.radiusLimit || distance(option.location, place.location) <= option.radius)) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(option.location, a.location), distance(option.location, b.location));
            }
        });
        int from = (Math.max(option.pageNum, 1) - 1) * option.pageCapacity;
        List<PoiInfo> page = from >= found.size() ? new ArrayList<PoiInfo>()
                : new ArrayList<>(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
        PoiResult result = new PoiResult();
        if (!page.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.allPoi = page;
        }
        return result;
    }

    /**
     * Places in the city matching the keyword; when none is there but some are elsewhere, the
     * answer is AMBIGUOUS_KEYWORD with those cities.
     */
    public boolean searchInCity(final PoiCitySearchOption option) {
        if (option == null) {
            return false;
        }
        new Thread(() -> answer(inCity(option))).start();
        return true;
    }

    private static PoiResult inCity(PoiCitySearchOption option) {
        List<PoiInfo> inCity = new ArrayList<>();
        Map<String, CityInfo> elsewhere = new LinkedHashMap<>();
        for (PoiInfo place : places()) {
            if (!matches(place, option.keyword)) {
                continue;
            }
            if (sameCity(place.city, option.city)) {
                inCity.add(place);
            } else if (place.city != null) {
                CityInfo city = elsewhere.get(place.city);
                if (city == null) {
                    city = new CityInfo();
                    city.city = place.city;
                    elsewhere.put(place.city, city);
                }
                city.num++;
            }
        }
        PoiResult result = new PoiResult();
        if (!inCity.isEmpty()) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.allPoi = inCity;
        } else if (!elsewhere.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCityList = new ArrayList<>(elsewhere.values());
        }
        return result;
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void answer(final PoiResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    /** A place matches when its name or address holds the keyword, or the keyword holds either. */
    private static boolean matches(PoiInfo place, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim();
        return holds(place.name, k) || holds(place.address, k);
    }

    private static boolean holds(String text, String keyword) {
        return text != null && !text.isEmpty() && (text.contains(keyword) || keyword.contains(text));
    }

    /** Cities match ignoring a trailing 市, so "深圳" and "深圳市" are the same city. */
    private static boolean sameCity(String a, String b) {
        if (a == null || b == null) {
            return b == null || b.isEmpty();
        }
        return stripCity(a).equals(stripCity(b));
    }

    private static String stripCity(String city) {
        String c = city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
