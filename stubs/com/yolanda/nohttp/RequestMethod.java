// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST;

    /**
     * The same method in the com.http.client stand-in.
     */
    public com.http.client.RequestMethod toClient() {
        return com.http.client.RequestMethod.valueOf(name());
    }
}
