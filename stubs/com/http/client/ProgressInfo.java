// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): how far a download has come.
package com.http.client;

public class ProgressInfo {

    private final int progress;
    private final long current;
    private final long total;

    /**
     * @param progress percent done, 0 to 100 (0 while the total is unknown)
     * @param current  bytes of the file on disk so far
     * @param total    size of the whole file, or -1 when the server did not say
     */
    public ProgressInfo(int progress, long current, long total) {
        this.progress = progress;
        this.current = current;
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }
}
