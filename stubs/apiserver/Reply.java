// Stand-in for the app's backend (API server stand-in): one reply in the shape the app's callbacks
// parse. It carries both "code" (0 = success) and "status" (true = success), so a callback that
// checks code first and one that checks status first read the same outcome.
package apiserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    /** Code of a refusal that has no more specific code. */
    public static final int FAIL = 1;
    /** Code of a request that needs a logged-in user and has none. */
    public static final int NOT_LOGGED_IN = 401;
    public static final int NOT_FOUND = 404;
    public static final int SERVER_ERROR = 500;

    public final int code;
    public final String message;
    public final Object data;
    public final int httpStatus;

    private Reply(int code, String message, Object data, int httpStatus) {
        this.code = code;
        this.message = message == null ? "" : message;
        this.data = data;
        this.httpStatus = httpStatus;
    }

    public static Reply ok(Object data) {
        return new Reply(0, "操作成功", data, 200);
    }

    public static Reply ok(String message, Object data) {
        return new Reply(0, message, data, 200);
    }

    public static Reply fail(String message) {
        return new Reply(FAIL, message, null, 200);
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null, 200);
    }

    public static Reply notLoggedIn() {
        return new Reply(NOT_LOGGED_IN, "请先登录", null, 200);
    }

    public static Reply notFound(String path) {
        return new Reply(NOT_FOUND, "接口不存在: /" + path, null, 404);
    }

    public static Reply error(String message) {
        return new Reply(SERVER_ERROR, message, null, 500);
    }

    public boolean isOk() {
        return code == 0;
    }

    /** The body: {"code":..,"status":..,"message":..,"data":..}; data is always present. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("code", code);
        map.put("status", code == 0);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    public String toJson() {
        return Json.write(toMap());
    }
}
