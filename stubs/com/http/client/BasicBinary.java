// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): one file part of a multipart upload.
package com.http.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BasicBinary {

    private final String fileName;
    private final String mimeType;
    private int what;
    private OnUploadListener uploadListener;
    private volatile boolean canceled;

    protected BasicBinary(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
    }

    /**
     * Progress of this part goes to the listener (may be null) under the given number.
     */
    public void setUploadListener(int what, OnUploadListener listener) {
        this.what = what;
        this.uploadListener = listener;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Size of the content in bytes.
     */
    public abstract long getLength();

    protected abstract InputStream openStream() throws IOException;

    /**
     * Stops sending this part; the listener is told with onCancel.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Sends the content, telling the upload listener (on the main thread) when it starts, each
     * new percent, and when it has finished, failed or been cancelled.
     */
    public void writeTo(OutputStream out) throws IOException {
        final OnUploadListener listener = uploadListener;
        final int id = what;
        if (listener != null) {
            Transport.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(id);
                }
            });
        }
        long total = getLength();
        long sent = 0;
        int lastPercent = 0;
        InputStream in = null;
        try {
            in = openStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (canceled) {
                    if (listener != null) {
                        Transport.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancel(id);
                            }
                        });
                    }
                    throw new IOException("Upload canceled");
                }
                out.write(buffer, 0, n);
                sent += n;
                final int percent = total > 0 ? (int) (sent * 100 / total) : 0;
                if (listener != null && percent != lastPercent) {
                    lastPercent = percent;
                    Transport.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(id, percent);
                        }
                    });
                }
            }
        } catch (final IOException e) {
            if (listener != null && !canceled) {
                Transport.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(id, e);
                    }
                });
            }
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        if (listener != null) {
            Transport.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(id);
                }
            });
        }
    }
}
