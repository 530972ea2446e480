// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp;

import com.http.client.NetManager;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * Queues and download requests; settings come from NetManager.initialize.
 */
public final class NoHttp {

    private NoHttp() {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(NetManager.newRequestQueue());
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(NetManager.newDownloadQueue());
    }

    /**
     * Same meaning as NetManager.createDownloadRequest.
     */
    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder,
                                                        String fileName, boolean range, boolean isDeleteOld) {
        return new DownloadRequest(url, method, fileFolder, fileName, range, isDeleteOld);
    }
}
