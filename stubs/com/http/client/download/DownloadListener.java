// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): follows one download, called on the main thread.
package com.http.client.download;

import com.http.client.ProgressInfo;

public interface DownloadListener {

    /**
     * The server answered and the file is being written.
     */
    void onStart(int id);

    /**
     * @param rangeSupport whether the server accepts byte ranges (a partial file can resume)
     * @param max          size of the whole file, or -1 when unknown
     * @param speed        bytes per second since the start
     */
    void onProgress(int id, boolean rangeSupport, long max, ProgressInfo progress, long speed);

    void onFailure(int id, Exception e);

    /**
     * The last call of every download that was not cancelled: data is the saved file's path,
     * or null after onFailure (the app's listeners report a recorded failure from here).
     */
    void onSuccess(int id, String data);

    /**
     * The download was cancelled; nothing else follows.
     */
    default void onCancel(int id) {
    }
}
