// Stand-in for the app's backend (API server stand-in): one answer to one path. An area class
// registers its routes in Routes; the server calls a route with the merged request parameters,
// the caller's session and the in-memory state, and writes the Reply it returns as JSON. An area
// may wrap its routes: loggedIn for those of a logged-in user, OnRow for those on one row found first.
package apiserver;

import java.util.Map;

@FunctionalInterface
public interface Route {

    /**
     * @param params  query, form, multipart and JSON-object body parameters merged into one map
     *                (text values as String; JSON values as read; uploaded files as maps with
     *                id, name, size, contentType and url)
     * @param session the token and the user it belongs to (user null when not logged in)
     * @param store   the server's state; the server holds its lock while a route runs
     */
    Reply handle(Map<String, Object> params, Session session, Store store) throws Exception;

    /** The route answering Reply.notLoggedIn() to a caller without a user; else it runs the given one. */
    static Route loggedIn(Route route) {
        return (params, session, store) -> session.loggedIn() ? route.handle(params, session, store) : Reply.notLoggedIn();
    }

    /** A route on one row the request is about, found (and checked) by its wrapper before it runs. */
    @FunctionalInterface
    interface OnRow {
        Reply handle(Map<String, Object> params, Session session, Store store, Map<String, Object> row) throws Exception;
    }
}
