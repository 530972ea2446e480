// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): runs downloads on background threads.
package com.http.client.download;

import com.http.client.Transport;

public class DownloadQueue {

    /**
     * Starts the download on a worker thread; the listener hears of it on the main thread under
     * the number id, which tells several downloads of one queue apart.
     */
    public void add(final int id, final DownloadRequest request, final DownloadListener listener) {
        Transport.submit(new Runnable() {
            @Override
            public void run() {
                request.download(id, listener);
            }
        });
    }
}
