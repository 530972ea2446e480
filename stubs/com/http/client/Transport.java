// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): the shared plumbing of requests and downloads — worker
// threads, delivery on the Android main thread, and java.net.HttpURLConnection handling.
package com.http.client;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Transport {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http-client-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private static Handler mainHandler;

    private Transport() {
    }

    /**
     * Runs blocking network work off the main thread.
     */
    public static void submit(Runnable work) {
        EXECUTOR.execute(work);
    }

    /**
     * Hands a result to the Android main thread; calls posted from one thread arrive in order.
     */
    public static void post(Runnable delivery) {
        synchronized (Transport.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(delivery);
    }

    /**
     * Opens a connection with the method, timeouts and request headers set; nothing is sent yet.
     */
    public static HttpURLConnection open(String url, RequestMethod method, int connectTimeout, int readTimeout,
                                         Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.name());
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return connection;
    }

    /**
     * Status code and header fields of a connection whose response has arrived.
     */
    public static Headers readHeaders(HttpURLConnection connection) throws IOException {
        Headers headers = new Headers();
        headers.setResponseCode(connection.getResponseCode());
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
            if (e.getKey() == null) {
                continue; // the status line
            }
            for (String value : e.getValue()) {
                headers.add(e.getKey(), value);
            }
        }
        return headers;
    }

    /**
     * The whole response body; the error body for a status of 400 or more; empty when there is
     * none.
     */
    public static byte[] readBody(HttpURLConnection connection, int responseCode) throws IOException {
        InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The charset named in Content-Type, else UTF-8.
     */
    public static Charset charsetOf(Headers headers) {
        String type = headers == null ? null : headers.get("Content-Type");
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // unknown name: fall back to UTF-8
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    /**
     * key=value pairs joined with '&', both sides URL-encoded as UTF-8; null values are sent
     * empty.
     */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
                sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
