// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): one HTTP call and how its body is turned into a result.
package com.http.client.rest;

import com.http.client.BasicBinary;
import com.http.client.Headers;
import com.http.client.NetManager;
import com.http.client.RequestMethod;
import com.http.client.Transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters go in the query for GET and for a call with a JSON body; otherwise a POST sends
 * them as a form, multipart when files were added.
 */
public abstract class Request<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String url;
    private final RequestMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, BasicBinary> files = new LinkedHashMap<>();
    private String jsonBody;
    private int connectTimeout = NetManager.getConfig().getConnectTimeout();
    private int readTimeout = NetManager.getConfig().getReadTimeout();
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
    }

    public String getUrl() {
        return url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    /**
     * Connect timeout in milliseconds.
     */
    public void setTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /**
     * Adds the entries to the parameters sent.
     */
    public void setParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * Adds a file part under the field name key; the call is then sent as multipart.
     */
    public void addFile(String key, BasicBinary binary) {
        if (key != null && binary != null) {
            files.put(key, binary);
        }
    }

    public void addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    /**
     * Sends the text as an application/json body.
     */
    public void setJsonBody(String json) {
        this.jsonBody = json;
    }

    /**
     * Stops the call; a cancelled call delivers nothing.
     */
    public void cancel() {
        canceled = true;
        for (BasicBinary binary : files.values()) {
            binary.cancel();
        }
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Turns the response body (of any status) into the result.
     */
    protected abstract T parseResponse(Headers headers, byte[] body) throws Exception;

    /**
     * Sends the call and waits for its response; run it off the main thread. A response of any
     * status is a success here; only a failure to send, to read or to parse gives an exception.
     */
    public Response<T> perform() {
        Headers responseHeaders = new Headers();
        HttpURLConnection c = null;
        try {
            if (canceled) {
                throw new IOException("Request canceled");
            }
            boolean hasBody = method == RequestMethod.POST;
            String target = url;
            if ((!hasBody || jsonBody != null) && !params.isEmpty()) {
                target += (target.indexOf('?') >= 0 ? "&" : "?") + Transport.encodeParams(params);
            }
            c = Transport.open(target, method, connectTimeout, readTimeout, headers);
            connection = c;
            if (hasBody) {
                writeBody(c);
            }
            responseHeaders = Transport.readHeaders(c);
            byte[] body = Transport.readBody(c, responseHeaders.getResponseCode());
            if (canceled) {
                throw new IOException("Request canceled");
            }
            return new Response<>(this, responseHeaders, parseResponse(responseHeaders, body), null);
        } catch (Exception e) {
            return new Response<>(this, responseHeaders, null, e);
        } finally {
            connection = null;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void writeBody(HttpURLConnection c) throws IOException {
        c.setDoOutput(true);
        if (jsonBody != null) {
            byte[] bytes = jsonBody.getBytes(UTF_8);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.setFixedLengthStreamingMode(bytes.length);
            write(c, bytes);
        } else if (files.isEmpty()) {
            byte[] bytes = Transport.encodeParams(params).getBytes(UTF_8);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            c.setFixedLengthStreamingMode(bytes.length);
            write(c, bytes);
        } else {
            writeMultipart(c);
        }
    }

    private static void write(HttpURLConnection c, byte[] bytes) throws IOException {
        OutputStream out = c.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private void writeMultipart(HttpURLConnection c) throws IOException {
        String boundary = "----HttpClientBoundary" + Long.toHexString(System.nanoTime());
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String part = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                    + (e.getValue() == null ? "" : e.getValue()) + "\r\n";
            fields.write(part.getBytes(UTF_8));
        }
        Map<String, byte[]> fileHeads = new LinkedHashMap<>();
        long length = fields.size();
        for (Map.Entry<String, BasicBinary> e : files.entrySet()) {
            BasicBinary binary = e.getValue();
            byte[] head = ("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                    + binary.getFileName() + "\"\r\n"
                    + "Content-Type: " + binary.getMimeType() + "\r\n\r\n").getBytes(UTF_8);
            fileHeads.put(e.getKey(), head);
            length += head.length + binary.getLength() + 2;
        }
        byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF_8);
        length += end.length;

        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.setFixedLengthStreamingMode(length);
        OutputStream out = c.getOutputStream();
        try {
            fields.writeTo(out);
            for (Map.Entry<String, BasicBinary> e : files.entrySet()) {
                out.write(fileHeads.get(e.getKey()));
                e.getValue().writeTo(out);
                out.write("\r\n".getBytes(UTF_8));
            }
            out.write(end);
        } finally {
            out.close();
        }
    }
}
