// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): receives the outcome of a call on the main thread.
package com.http.client.rest;

public interface OnResponseListener<T> {

    /**
     * A response arrived, whatever its status.
     */
    void onResponse(int what, Response<T> response);

    /**
     * The call could not be sent or its reply not read; the exception is in the response.
     */
    void onFailure(int what, Response<T> response);
}
