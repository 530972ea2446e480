// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp;

/**
 * Status code and header fields of a response.
 */
public class Headers extends com.http.client.Headers {

    public Headers(com.http.client.Headers headers) {
        super(headers);
    }
}
