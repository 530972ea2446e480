// Stand-in for the app's backend (API server stand-in): turns one HTTP request into the single
// parameter map routes read. Query-string parameters come first; then the body: form-urlencoded
// fields, multipart fields (uploaded files are kept in the Store and given as maps with id, name,
// size, contentType and url), or the members of a JSON object. A later source overrides an earlier
// one for the same name; several files under one name become a list.
package apiserver;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RequestReader {

    /** A JSON body that is not an object (an array, a string) is given under this name. */
    static final String BODY_PARAM = "_body";

    private RequestReader() {
    }

    static Map<String, Object> read(String rawQuery, Headers headers, byte[] body, Store store) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        readForm(rawQuery, params);
        if (body == null || body.length == 0) {
            return params;
        }
        String contentType = headers.getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase();
        Charset charset = charsetOf(contentType);
        if (type.startsWith("multipart/")) {
            readMultipart(body, boundaryOf(contentType), charset, params, store);
            return params;
        }
        String text = new String(body, charset);
        String trimmed = text.trim();
        if (type.contains("json") || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            readJson(trimmed, params);
        } else {
            readForm(text, params);
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    private static void readJson(String text, Map<String, Object> params) {
        if (text.isEmpty()) {
            return;
        }
        Object value = Json.parse(text);
        if (value instanceof Map) {
            params.putAll((Map<String, Object>) value);
        } else {
            params.put(BODY_PARAM, value);
        }
    }

    private static void readForm(String text, Map<String, Object> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!name.isEmpty()) {
                params.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Charset charsetOf(String contentType) {
        String cs = headerParam(contentType, "charset");
        if (cs != null) {
            try {
                return Charset.forName(cs);
            } catch (RuntimeException e) {
                // unknown charset: fall back to UTF-8
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String boundaryOf(String contentType) {
        String b = headerParam(contentType, "boundary");
        if (b == null || b.isEmpty()) {
            throw new IllegalArgumentException("multipart body without boundary");
        }
        return b;
    }

    /** A parameter of a header value such as {@code form-data; name="a"; filename="b.jpg"}. */
    static String headerParam(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static void readMultipart(byte[] body, String boundary, Charset charset,
                                      Map<String, Object> params, Store store) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after a delimiter ends the body
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                return;
            }
            int end = next;
            // the line break before the delimiter belongs to it
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, Math.max(start, end), charset, params, store);
            pos = next;
        }
    }

    @SuppressWarnings("unchecked")
    private static void readPart(byte[] body, int start, int end, Charset charset,
                                 Map<String, Object> params, Store store) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int contentStart;
        if (headerEnd >= 0 && headerEnd < end) {
            contentStart = headerEnd + 4;
        } else {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd >= end) {
                return;
            }
            contentStart = headerEnd + 2;
        }
        String disposition = null;
        String partType = null;
        String headerText = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        for (String line : headerText.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (key.equalsIgnoreCase("Content-Disposition")) {
                disposition = value;
            } else if (key.equalsIgnoreCase("Content-Type")) {
                partType = value;
            }
        }
        String name = headerParam(disposition, "name");
        if (name == null || name.isEmpty()) {
            return;
        }
        String fileName = headerParam(disposition, "filename");
        int length = Math.max(0, end - contentStart);
        if (fileName == null) {
            params.put(name, new String(body, contentStart, length, charset));
            return;
        }
        byte[] bytes = new byte[length];
        System.arraycopy(body, contentStart, bytes, 0, length);
        Map<String, Object> file = store.saveFile(fileName, partType, bytes);
        Object before = params.get(name);
        if (before instanceof Map) {
            List<Object> list = new ArrayList<Object>();
            list.add(before);
            list.add(file);
            params.put(name, list);
        } else if (before instanceof List) {
            ((List<Object>) before).add(file);
        } else {
            params.put(name, file);
        }
    }

    private static int skipLineEnd(byte[] body, int pos) {
        if (pos < body.length && body[pos] == '\r') {
            pos++;
        }
        if (pos < body.length && body[pos] == '\n') {
            pos++;
        }
        return pos;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
