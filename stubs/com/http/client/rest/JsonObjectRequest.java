// Stand-in for the HTTP client library that the app names com.http.client (a NoHttp-shaped
// client that is not served here): a call whose reply is a JSON object.
package com.http.client.rest;

import com.http.client.Headers;
import com.http.client.RequestMethod;
import com.http.client.Transport;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod method) {
        super(url, method);
        addHeader("Accept", "application/json");
    }

    /**
     * The reply parsed as a JSON object; null when the body is empty or is not a JSON object.
     */
    @Override
    protected JSONObject parseResponse(Headers headers, byte[] body) {
        String text = new String(body, Transport.charsetOf(headers)).trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
