// Stand-in for the app's backend (API server stand-in): all server state, in memory. Named tables
// hold rows as maps; each table has an id sequence that continues after the largest seeded id.
// The start state is read from seed.json beside this file. String values in the seed may hold
// "{base}", which becomes the server's base address once it is bound.
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {

    /** A system property naming the seed file to use instead of the one beside the code. */
    public static final String SEED_PROPERTY = "wvn.api.seed";
    public static final String BASE_PLACEHOLDER = "{base}";
    public static final int DEFAULT_PAGE_SIZE = 10;

    private final Map<String, List<Map<String, Object>>> tables =
            new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Long> lastIds = new HashMap<String, Long>();
    private final Map<Long, byte[]> fileBytes = new HashMap<Long, byte[]>();
    private String base = BASE_PLACEHOLDER;
    /** Time let pass on the server's clock, beyond the machine's (see passTime). */
    private long passedSeconds;

    /**
     * Lets time pass on the server's clock, as it would for the other parties (a technician
     * setting off, an appointment coming).
     */
    public synchronized void passTime(long seconds) {
        passedSeconds += seconds;
    }

    /** The server's clock, in milliseconds. */
    public synchronized long nowMillis() {
        return System.currentTimeMillis() + passedSeconds * 1000;
    }

    /** The server's clock, in seconds. */
    public long nowSeconds() {
        return nowMillis() / 1000;
    }

    /** An empty store. */
    public Store() {
    }

    /** A store holding the tables of a JSON object whose members are arrays of objects. */
    @SuppressWarnings("unchecked")
    public static Store fromJson(String json) {
        Object root = Json.parse(json);
        if (!(root instanceof Map)) {
            throw new IllegalArgumentException("seed must be a JSON object of tables");
        }
        Store store = new Store();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) root).entrySet()) {
            if (!(e.getValue() instanceof List)) {
                continue;
            }
            for (Object row : (List<Object>) e.getValue()) {
                if (row instanceof Map) {
                    store.insert(e.getKey(), (Map<String, Object>) row);
                }
            }
        }
        return store;
    }

    /**
     * The store seeded from seed.json: the file named by -Dwvn.api.seed, else apiserver/seed.json
     * on the class path, else stubs/apiserver/seed.json found from the working directory or the
     * location of these classes upwards.
     */
    public static Store fromSeed() {
        try {
            return fromJson(readSeed());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json: " + e.getMessage(), e);
        }
    }

    private static String readSeed() throws IOException {
        String named = System.getProperty(SEED_PROPERTY);
        if (named != null && !named.trim().isEmpty()) {
            return new String(Files.readAllBytes(new File(named.trim()).toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) {
            try {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
        List<File> starts = new ArrayList<File>();
        starts.add(new File(System.getProperty("user.dir", ".")).getAbsoluteFile());
        try {
            starts.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException e) {
            // no code location: the working directory is the only place left to look
        }
        for (File start : starts) {
            for (File dir = start; dir != null; dir = dir.getParentFile()) {
                File seed = new File(dir, "stubs/apiserver/seed.json");
                if (seed.isFile()) {
                    return new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        throw new IOException("not found (set -D" + SEED_PROPERTY + "=<path>)");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- tables ----

    /** The live rows of a table, created empty when missing. */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized long nextId(String table) {
        long id = lastIds.containsKey(table) ? lastIds.get(table) + 1 : 1;
        lastIds.put(table, id);
        return id;
    }

    /** Adds a row; a row without "id" gets the table's next id. Returns the stored row. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        Map<String, Object> stored = new LinkedHashMap<String, Object>();
        if (row.get("id") == null) {
            stored.put("id", nextId(table));
        } else {
            long id = asLong(row.get("id"), 0);
            Long last = lastIds.get(table);
            if (last == null || id > last) {
                lastIds.put(table, id);
            }
        }
        stored.putAll(row);
        table(table).add(stored);
        return stored;
    }

    public synchronized List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(table)) {
            if (where == null || where.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose column equals the value (compared as text), or null. */
    public synchronized Map<String, Object> findOne(String table, String column, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(column), value)) {
                return row;
            }
        }
        return null;
    }

    public synchronized int count(String table, Predicate<Map<String, Object>> where) {
        return select(table, where).size();
    }

    /** Puts the changes into every matching row; returns how many rows changed. */
    public synchronized int update(String table, Predicate<Map<String, Object>> where, Map<String, Object> changes) {
        int n = 0;
        for (Map<String, Object> row : table(table)) {
            if (where == null || where.test(row)) {
                row.putAll(changes);
                n++;
            }
        }
        return n;
    }

    public synchronized int delete(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> rows = table(table);
        int before = rows.size();
        rows.removeIf(where);
        return before - rows.size();
    }

    // ---- uploaded files ----

    /** Keeps an upload; the returned row (id, name, size, contentType, url) is also in "files". */
    public synchronized Map<String, Object> saveFile(String name, String contentType, byte[] bytes) {
        long id = nextId("files");
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", id);
        row.put("name", name);
        row.put("size", bytes.length);
        row.put("contentType", contentType == null ? "application/octet-stream" : contentType);
        row.put("url", base + "files/" + id);
        insert("files", row);
        fileBytes.put(id, bytes);
        return row;
    }

    public synchronized byte[] fileBytes(long id) {
        return fileBytes.get(id);
    }

    // ---- base address ----

    /** Replaces the current base (at first "{base}") in every string value by the bound one. */
    public synchronized void rebase(String baseUrl) {
        if (baseUrl.equals(base)) {
            return;
        }
        for (List<Map<String, Object>> rows : tables.values()) {
            for (Map<String, Object> row : rows) {
                rebaseValues(row, base, baseUrl);
            }
        }
        base = baseUrl;
    }

    public synchronized String base() {
        return base;
    }

    @SuppressWarnings("unchecked")
    private static Object rebaseValue(Object value, String from, String to) {
        if (value instanceof String) {
            return ((String) value).replace(from, to);
        }
        if (value instanceof Map) {
            rebaseValues((Map<String, Object>) value, from, to);
        } else if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, rebaseValue(list.get(i), from, to));
            }
        }
        return value;
    }

    private static void rebaseValues(Map<String, Object> map, String from, String to) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            e.setValue(rebaseValue(e.getValue(), from, to));
        }
    }

    // ---- helpers for routes ----

    /** Equality of two values as text, so a parameter "3" matches a stored 3. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return Params.text(a).equals(Params.text(b));
    }

    public static long asLong(Object value, long def) {
        String s = Params.text(value).trim();
        if (s.isEmpty()) {
            return def;
        }
        try {
            return (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Rows ordered by a numeric column, ascending, then by id. */
    public static void sortBy(List<Map<String, Object>> rows, final String column) {
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c = Long.compare(asLong(a.get(column), Long.MAX_VALUE), asLong(b.get(column), Long.MAX_VALUE));
                return c != 0 ? c : Long.compare(asLong(a.get("id"), 0), asLong(b.get("id"), 0));
            }
        });
    }

    /** The rows ordered by id, the last added first (sorted in place and returned). */
    public static List<Map<String, Object>> lastAddedFirst(List<Map<String, Object>> rows) {
        sortBy(rows, "id");
        Collections.reverse(rows);
        return rows;
    }

    /**
     * One page of rows as {list, total, pages, pageIndex, pageSize}. The page number is read from
     * pageIndex, pageNum, pageNumber, page or current (from 1); the size from pageSize, size or
     * limit (default 10).
     */
    public static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, Object> params) {
        int pageIndex = Math.max(1, firstInt(params, 1, "pageIndex", "pageNum", "pageNumber", "page", "current"));
        int pageSize = firstInt(params, DEFAULT_PAGE_SIZE, "pageSize", "size", "limit");
        if (pageSize <= 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        int total = rows.size();
        int from = Math.min(total, (pageIndex - 1) * pageSize);
        int to = Math.min(total, from + pageSize);
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("list", new ArrayList<Map<String, Object>>(rows.subList(from, to)));
        page.put("total", total);
        page.put("pages", (total + pageSize - 1) / pageSize);
        page.put("pageIndex", pageIndex);
        page.put("pageSize", pageSize);
        return page;
    }

    private static int firstInt(Map<String, Object> params, int def, String... keys) {
        for (String key : keys) {
            if (Params.has(params, key)) {
                return Params.integer(params, key, def);
            }
        }
        return def;
    }
}
