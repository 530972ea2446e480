// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): runs calls on background threads.
package com.http.client.rest;

import com.http.client.Transport;

public class RequestQueue {

    /**
     * Sends the call on a worker thread and hands the outcome to the listener on the main thread,
     * under the number what. A call cancelled before its outcome is handed over delivers nothing.
     */
    public <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        Transport.submit(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = request.perform();
                Transport.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCanceled() || listener == null) {
                            return;
                        }
                        if (response.isSucceed()) {
                            listener.onResponse(what, response);
                        } else {
                            listener.onFailure(what, response);
                        }
                    }
                });
            }
        });
    }
}
