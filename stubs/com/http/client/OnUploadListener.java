// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): progress of one file of a multipart upload, called on the
// main thread; what is the number given with BasicBinary.setUploadListener.
package com.http.client;

public interface OnUploadListener {

    void onStart(int what);

    void onCancel(int what);

    /**
     * @param progress percent sent, 0 to 100
     */
    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
