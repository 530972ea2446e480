// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): the outcome of one call.
package com.http.client.rest;

import com.http.client.Headers;

public class Response<T> {

    private final Request<T> request;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    public Response(Request<T> request, Headers headers, T result, Exception exception) {
        this.request = request;
        this.headers = headers == null ? new Headers() : headers;
        this.result = result;
        this.exception = exception;
    }

    public Request<T> request() {
        return request;
    }

    /**
     * Status and header fields; the status is 0 when no response arrived.
     */
    public Headers getHeaders() {
        return headers;
    }

    /**
     * The parsed reply, or null.
     */
    public T get() {
        return result;
    }

    /**
     * Why the call failed, or null when a response arrived.
     */
    public Exception getException() {
        return exception;
    }

    public boolean isSucceed() {
        return exception == null;
    }
}
