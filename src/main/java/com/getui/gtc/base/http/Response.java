/*
 * The status code and raw body of a finished call.
 */
package com.getui.gtc.base.http;

public final class Response {
    private final int code;
    private final byte[] body;

    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public ResponseBody body() {
        // Makes a new ResponseBody wrapper on each call, and returns null when there is no body.
        return body == null ? null : new ResponseBody(body);
    }

    public byte[] getBody() {
        return body;
    }
}
