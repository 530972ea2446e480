// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp;

/**
 * Progress of one upload part, called on the main thread (onStart, onCancel, onProgress with a
 * percent, onFinish, onError).
 */
public interface OnUploadListener extends com.http.client.OnUploadListener {
}
