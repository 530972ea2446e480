// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): a file on disk sent as an upload part. It is the older
// library's stand-in com.yolanda.nohttp.FileBinary, whose parts must be of that library's
// BasicBinary (itself a BasicBinary of this library).
package com.http.client;

import java.io.File;

public class FileBinary extends com.yolanda.nohttp.FileBinary {

    public FileBinary(File file) {
        super(file);
    }
}
