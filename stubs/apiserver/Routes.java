// Stand-in for the app's backend (API server stand-in): the registry of routes. Each area class
// (StartRoutes, AccountRoutes, ...) adds its own paths here in its static register method; a path
// added twice is an error, so two areas cannot silently answer the same path.
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Routes {

    /** A request to the bare root naming a registered path in this parameter goes to that path. */
    public static final String ACTION_PARAM = "action";

    private final Map<String, Route> byPath = new LinkedHashMap<String, Route>();
    private final List<RootRule> rootRules = new ArrayList<RootRule>();

    /** Registers a path as it follows the base address, e.g. "sso/account/sendCodeApp". */
    public synchronized void add(String path, Route route) {
        String key = normalize(path);
        if (key.isEmpty()) {
            throw new IllegalArgumentException("use addRoot for the bare root");
        }
        if (byPath.containsKey(key)) {
            throw new IllegalStateException("route registered twice: " + key);
        }
        byPath.put(key, route);
    }

    /**
     * Registers an answer for requests to the bare root (screens that post to the base address
     * itself), chosen by the parameters they carry. Rules are tried in the order added; the first
     * whose test accepts the parameters answers.
     *
     * @param name a short description, for the listing of routes
     */
    public synchronized void addRoot(String name, Predicate<Map<String, Object>> when, Route route) {
        rootRules.add(new RootRule(name, when, route));
    }

    /**
     * The route for a request, or null. At the root, an "action" parameter naming a registered
     * path wins; else the first root rule that accepts the parameters.
     */
    public synchronized Route find(String path, Map<String, Object> params) {
        String key = normalize(path);
        if (!key.isEmpty()) {
            return byPath.get(key);
        }
        String action = normalize(Params.str(params, ACTION_PARAM));
        if (!action.isEmpty() && byPath.containsKey(action)) {
            return byPath.get(action);
        }
        for (RootRule rule : rootRules) {
            if (rule.when.test(params)) {
                return rule.route;
            }
        }
        return null;
    }

    /**
     * Lets a second area add its part to a path another area registered (a path several areas'
     * screens call): the path's route becomes the one made from the registered route.
     */
    public synchronized void extend(String path, java.util.function.UnaryOperator<Route> extension) {
        String key = normalize(path);
        Route route = byPath.get(key);
        if (route == null) {
            throw new IllegalStateException("route to extend is not registered: " + key);
        }
        byPath.put(key, extension.apply(route));
    }

    public synchronized Set<String> paths() {
        return Collections.unmodifiableSet(byPath.keySet());
    }

    public synchronized List<String> rootRuleNames() {
        List<String> names = new ArrayList<String>();
        for (RootRule rule : rootRules) {
            names.add(rule.name);
        }
        return names;
    }

    /** Drops leading, trailing and doubled slashes: "/a//b/" becomes "a/b", "/" becomes "". */
    public static String normalize(String path) {
        if (path == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static final class RootRule {
        final String name;
        final Predicate<Map<String, Object>> when;
        final Route route;

        RootRule(String name, Predicate<Map<String, Object>> when, Route route) {
            this.name = name;
            this.when = when;
            this.route = route;
        }
    }
}
