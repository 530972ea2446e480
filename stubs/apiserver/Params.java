// Stand-in for the app's backend (API server stand-in): reading values out of the merged request
// parameters, whatever type they arrived as.
package apiserver;

import java.util.Map;

public final class Params {

    private Params() {
    }

    /** The value as text, "" when missing or null; whole numbers print without ".0". */
    public static String str(Map<String, Object> params, String key) {
        return text(params.get(key));
    }

    public static String str(Map<String, Object> params, String key, String def) {
        String s = str(params, key);
        return s.isEmpty() ? def : s;
    }

    /** The first of the keys that holds a non-empty value, "" when none does. */
    public static String first(Map<String, Object> params, String... keys) {
        for (String key : keys) {
            String s = str(params, key).trim();
            if (!s.isEmpty()) {
                return s;
            }
        }
        return "";
    }

    public static int integer(Map<String, Object> params, String key, int def) {
        String s = str(params, key).trim();
        if (s.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean has(Map<String, Object> params, String key) {
        return !str(params, key).trim().isEmpty();
    }

    static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d);
            }
        }
        return String.valueOf(value);
    }
}
