// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.RequestMethod;

import java.util.Map;

/**
 * One HTTP call; the work is done by com.http.client.rest.Request.
 */
public abstract class Request<T> extends com.http.client.rest.Request<T> {

    public Request(String url, RequestMethod method) {
        super(url, method == null ? null : method.toClient());
    }

    /**
     * Connect timeout in milliseconds.
     */
    public void setConnectTimeout(int timeout) {
        setTimeout(timeout);
    }

    /**
     * Adds the entries to the parameters sent.
     */
    public void set(Map<String, String> params) {
        setParams(params);
    }

    /**
     * Adds a file part under the field name key.
     */
    public void add(String key, BasicBinary binary) {
        addFile(key, binary);
    }
}
