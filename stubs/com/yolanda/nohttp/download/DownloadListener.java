// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

/**
 * Follows one download on the main thread. onFinish closes every download that was not
 * cancelled; after onDownloadError its path is null.
 */
public interface DownloadListener {

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    void onDownloadError(int what, Exception exception);

    /**
     * @param progress  percent done
     * @param fileCount size of the whole file, or -1 when unknown
     * @param speed     bytes per second
     */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
