// Stand-in for the app's backend (API server stand-in): who is calling. The token is read from a
// "token", "Authorization" (with or without "Bearer ") or "access_token" header, else from a
// "token" or "access_token" parameter; user is the account that token was issued to, or null.
package apiserver;

import java.util.Map;

public final class Session {

    public final String token;
    public final Map<String, Object> user;
    /** The server's base address, ending in "/", for building URLs it serves itself. */
    public final String baseUrl;
    /** The request path without leading "/" ("" for the root). */
    public final String path;

    public Session(String token, Map<String, Object> user, String baseUrl, String path) {
        this.token = token;
        this.user = user;
        this.baseUrl = baseUrl;
        this.path = path;
    }

    public boolean loggedIn() {
        return user != null;
    }
}
