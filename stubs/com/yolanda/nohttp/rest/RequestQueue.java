// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp.rest;

import com.http.client.Transport;

/**
 * Runs calls on background threads through a com.http.client queue.
 */
public class RequestQueue {

    private final com.http.client.rest.RequestQueue queue;

    public RequestQueue(com.http.client.rest.RequestQueue queue) {
        this.queue = queue;
    }

    public <T> void add(final int what, Request<T> request, final OnResponseListener<T> listener) {
        Transport.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        queue.execute(what, request, new com.http.client.rest.OnResponseListener<T>() {
            @Override
            public void onResponse(int id, com.http.client.rest.Response<T> response) {
                listener.onSucceed(id, new Response<>(response));
                listener.onFinish(id);
            }

            @Override
            public void onFailure(int id, com.http.client.rest.Response<T> response) {
                listener.onFailed(id, new Response<>(response));
                listener.onFinish(id);
            }
        });
    }
}
