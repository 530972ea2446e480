// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): status code and header fields of a response.
package com.http.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Headers {

    private int responseCode;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();

    public Headers() {
    }

    public Headers(Headers other) {
        if (other != null) {
            responseCode = other.responseCode;
            for (Map.Entry<String, List<String>> e : other.fields.entrySet()) {
                fields.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
    }

    /**
     * The HTTP status, or 0 when no response arrived.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void add(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        String key = name.toLowerCase(Locale.ENGLISH);
        List<String> values = fields.get(key);
        if (values == null) {
            values = new ArrayList<>();
            fields.put(key, values);
        }
        values.add(value);
    }

    /**
     * First value of a field, the name matched without regard to case; null when absent.
     */
    public String get(String name) {
        List<String> values = getValues(name);
        return values.isEmpty() ? null : values.get(0);
    }

    public List<String> getValues(String name) {
        List<String> values = name == null ? null : fields.get(name.toLowerCase(Locale.ENGLISH));
        return values == null ? Collections.<String>emptyList() : Collections.unmodifiableList(values);
    }
}
