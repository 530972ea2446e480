// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

/**
 * The outcome of one call.
 */
public class Response<T> {

    private final com.http.client.rest.Response<T> response;

    public Response(com.http.client.rest.Response<T> response) {
        this.response = response;
    }

    /**
     * Status (0 when no response arrived) and header fields.
     */
    public Headers getHeaders() {
        return new Headers(response.getHeaders());
    }

    public T get() {
        return response.get();
    }

    public Exception getException() {
        return response.getException();
    }

    public boolean isSucceed() {
        return response.isSucceed();
    }
}
