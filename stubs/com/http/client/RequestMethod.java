// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): the HTTP methods the app sends with.
package com.http.client;

public enum RequestMethod {
    GET, POST
}
