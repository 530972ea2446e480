// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp.download;

import com.http.client.ProgressInfo;
import com.yolanda.nohttp.Headers;

/**
 * Runs downloads through a com.http.client download queue.
 */
public class DownloadQueue {

    private final com.http.client.download.DownloadQueue queue;

    public DownloadQueue(com.http.client.download.DownloadQueue queue) {
        this.queue = queue;
    }

    public void add(int what, final DownloadRequest request, final DownloadListener listener) {
        queue.add(what, request, new com.http.client.download.DownloadListener() {
            @Override
            public void onStart(int id) {
                listener.onStart(id, request.isResume(), request.getRangeSize(),
                        new Headers(request.getResponseHeaders()), request.getContentLength());
            }

            @Override
            public void onProgress(int id, boolean rangeSupport, long max, ProgressInfo progress, long speed) {
                listener.onProgress(id, progress.getProgress(), max, speed);
            }

            @Override
            public void onFailure(int id, Exception e) {
                listener.onDownloadError(id, e);
            }

            @Override
            public void onSuccess(int id, String data) {
                listener.onFinish(id, data);
            }

            @Override
            public void onCancel(int id) {
                listener.onCancel(id);
            }
        });
    }
}
