// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp;

/**
 * One file part of a multipart upload; setUploadListener(what, OnUploadListener) is inherited.
 */
public abstract class BasicBinary extends com.http.client.BasicBinary {

    protected BasicBinary(String fileName, String mimeType) {
        super(fileName, mimeType);
    }
}
