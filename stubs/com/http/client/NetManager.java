// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here). Requests and downloads are real HTTP through
// java.net.HttpURLConnection on background threads; results come back on the main thread.
package com.http.client;

import android.content.Context;

import com.http.client.download.DownloadQueue;
import com.http.client.download.DownloadRequest;
import com.http.client.rest.RequestQueue;

/**
 * Entry point: global settings, request queues, download queues and download requests.
 */
public final class NetManager {

    private static Context context;
    private static Config config = new Config();

    private NetManager() {
    }

    /**
     * Keeps the application context and the settings; without this call the defaults of
     * {@link Config} are used.
     */
    public static void initialize(Context context, Config config) {
        NetManager.context = context == null ? null : context.getApplicationContext();
        if (config != null) {
            NetManager.config = config;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Config getConfig() {
        return config;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    /**
     * @param url        address of the file
     * @param method     HTTP method
     * @param fileFolder folder the file is saved in (created when missing)
     * @param fileName   name of the saved file; empty takes the last part of the address
     * @param range      resume a partial file left by an earlier download
     * @param deleteOld  replace a file already at the target; when false an existing file is
     *                   handed back without downloading
     */
    public static DownloadRequest createDownloadRequest(String url, RequestMethod method, String fileFolder,
                                                        String fileName, boolean range, boolean deleteOld) {
        return new DownloadRequest(url, method, fileFolder, fileName, range, deleteOld);
    }

    /**
     * Global settings; each setter returns this so calls chain.
     */
    public static class Config {
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;

        public Config setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Config setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }
    }
}
