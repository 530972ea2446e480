// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): a file on disk sent as an upload part.
package com.http.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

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
