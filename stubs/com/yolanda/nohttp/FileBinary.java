// Stand-in for the older NoHttp library (com.yolanda.nohttp), not served here. It hands the
// work to the com.http.client stand-in, so the app has one HTTP implementation.
package com.yolanda.nohttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * A file on disk sent as an upload part; the com.http.client stand-in's FileBinary is this one.
 */
public class FileBinary extends BasicBinary {

    private final File file;

    public FileBinary(File file) {
        super(file.getName(), URLConnection.guessContentTypeFromName(file.getName()));
        this.file = file;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    protected InputStream openStream() throws IOException {
        return new FileInputStream(file);
    }
}
