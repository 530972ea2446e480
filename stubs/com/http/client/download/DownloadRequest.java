// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): downloads one file to a folder with java.net.
package com.http.client.download;

import com.http.client.Headers;
import com.http.client.NetManager;
import com.http.client.ProgressInfo;
import com.http.client.RequestMethod;
import com.http.client.Transport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The file is written to "name.download" beside the target and renamed when complete. With
 * range set, a partial file left by an earlier try is resumed with a Range header.
 */
public class DownloadRequest {

    private static final long PROGRESS_INTERVAL_MS = 300;

    private final String url;
    private final RequestMethod method;
    private final String fileFolder;
    private final String fileName;
    private final boolean range;
    private final boolean deleteOld;

    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    private volatile Headers responseHeaders = new Headers();
    private volatile boolean resume;
    private volatile long rangeSize;
    private volatile long contentLength = -1;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean range,
                           boolean deleteOld) {
        this.url = url;
        this.method = method == null ? RequestMethod.GET : method;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.range = range;
        this.deleteOld = deleteOld;
    }

    /**
     * Stops the download; the listener gets onCancel.
     */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Header fields of the server's answer (status 0 before it came).
     */
    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Whether the download went on from a partial file.
     */
    public boolean isResume() {
        return resume;
    }

    /**
     * Bytes already on disk when a resumed download started.
     */
    public long getRangeSize() {
        return rangeSize;
    }

    /**
     * Size of the whole file, or -1 when the server did not say.
     */
    public long getContentLength() {
        return contentLength;
    }

    /**
     * Runs the download on the calling thread (a worker); the listener calls are posted to the
     * main thread in order.
     */
    public void download(final int id, final DownloadListener listener) {
        File target = new File(fileFolder, targetName());
        File part = new File(target.getPath() + ".download");
        try {
            if (canceled) {
                throw new CanceledException();
            }
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create folder " + folder);
            }
            if (target.exists()) {
                if (!deleteOld) {
                    // The file is already there: hand it back as it is.
                    contentLength = target.length();
                    deliverStart(id, listener);
                    deliverSuccess(id, listener, target.getAbsolutePath());
                    return;
                }
                if (!target.delete()) {
                    throw new IOException("Cannot delete " + target);
                }
            }
            if (!range && part.exists() && !part.delete()) {
                throw new IOException("Cannot delete " + part);
            }
            long existing = range && part.exists() ? part.length() : 0;

            Map<String, String> headers = new HashMap<>();
            if (existing > 0) {
                headers.put("Range", "bytes=" + existing + "-");
            }
            HttpURLConnection c = Transport.open(url, method, NetManager.getConfig().getConnectTimeout(),
                    NetManager.getConfig().getReadTimeout(), headers);
            connection = c;
            try {
                Headers answer = Transport.readHeaders(c);
                responseHeaders = answer;
                int code = answer.getResponseCode();
                if (code == 416 && existing > 0) {
                    // The partial file already holds the whole content.
                    resume = true;
                    rangeSize = existing;
                    contentLength = existing;
                    deliverStart(id, listener);
                    finish(part, target);
                    deliverSuccess(id, listener, target.getAbsolutePath());
                    return;
                }
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                boolean append = code == 206 && existing > 0;
                resume = append;
                rangeSize = append ? existing : 0;
                long bodyLength = c.getContentLengthLong();
                contentLength = bodyLength < 0 ? -1 : bodyLength + rangeSize;
                final boolean rangeSupport = append || "bytes".equalsIgnoreCase(answer.get("Accept-Ranges"));
                deliverStart(id, listener);
                copy(id, listener, c, part, append, rangeSupport);
            } finally {
                connection = null;
                c.disconnect();
            }
            if (canceled) {
                throw new CanceledException();
            }
            finish(part, target);
            deliverSuccess(id, listener, target.getAbsolutePath());
        } catch (final Exception e) {
            if (!range) {
                part.delete();
            }
            if (canceled) {
                Transport.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel(id);
                    }
                });
                return;
            }
            Transport.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(id, e);
                }
            });
            deliverSuccess(id, listener, null);
        }
    }

    private void copy(final int id, final DownloadListener listener, HttpURLConnection c, File part, boolean append,
                      final boolean rangeSupport) throws IOException {
        long startTime = System.currentTimeMillis();
        long lastPost = 0;
        int lastPercent = -1;
        long written = rangeSize;
        InputStream in = c.getInputStream();
        OutputStream out = new FileOutputStream(part, append);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (canceled) {
                    throw new CanceledException();
                }
                out.write(buffer, 0, n);
                written += n;
                long now = System.currentTimeMillis();
                final long max = contentLength;
                final int percent = max > 0 ? (int) (written * 100 / max) : 0;
                if (percent != lastPercent && (now - lastPost >= PROGRESS_INTERVAL_MS || percent == 100)) {
                    lastPercent = percent;
                    lastPost = now;
                    long elapsed = Math.max(1, now - startTime);
                    final long speed = (written - rangeSize) * 1000 / elapsed;
                    final ProgressInfo info = new ProgressInfo(percent, written, max);
                    Transport.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(id, rangeSupport, max, info, speed);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private static void finish(File part, File target) throws IOException {
        if (!part.renameTo(target)) {
            throw new IOException("Cannot move " + part + " to " + target);
        }
    }

    private void deliverStart(final int id, final DownloadListener listener) {
        Transport.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(id);
            }
        });
    }

    private static void deliverSuccess(final int id, final DownloadListener listener, final String path) {
        Transport.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(id, path);
            }
        });
    }

    /**
     * The given name, else the last part of the address's path, else "download".
     */
    private String targetName() {
        if (fileName != null && !fileName.trim().isEmpty()) {
            return fileName;
        }
        String path = url == null ? "" : url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download" : name;
    }

    private static class CanceledException extends IOException {
        CanceledException() {
            super("Download canceled");
        }
    }
}
