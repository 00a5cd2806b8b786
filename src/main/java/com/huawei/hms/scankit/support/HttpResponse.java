/*
 * Immutable pair of a status code and a response body, both set once in the constructor and only
 * read afterwards.
 */
package com.huawei.hms.scankit.support;

/**
 * The status code and body of an HTTP request; codes below 0 tell why none was read.
 */
public final class HttpResponse {

    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
