// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp.rest;

/**
 * Follows one call on the main thread: onStart, then onSucceed (a response of any status) or
 * onFailed (not sent or not read), then onFinish.
 */
public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
