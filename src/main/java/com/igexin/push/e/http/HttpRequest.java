/*
 * Request holder whose result callbacks do nothing by default; signing starts on and is turned off
 * per request.
 */
package com.igexin.push.e.http;

// An HTTP request of the SDK: its URL, body (none = GET), whether the answer is signed, and the result callbacks.
public class HttpRequest {
    public String url;
    public byte[] body;
    public boolean signEnabled = true;

    public void onResponse(byte[] data) throws Exception {
    }

    public void onError(Exception e) {
    }
}
