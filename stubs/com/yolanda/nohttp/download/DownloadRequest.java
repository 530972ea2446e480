// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.RequestMethod;

/**
 * One file download; see com.http.client.download.DownloadRequest.
 */
public class DownloadRequest extends com.http.client.download.DownloadRequest {

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean range,
                           boolean isDeleteOld) {
        super(url, method == null ? null : method.toClient(), fileFolder, fileName, range, isDeleteOld);
    }
}
