/*
 * An unchanging description of one HTTP call: the URL, an optional method, the body, a per-request
 * CryptoInterceptor and a tag used in logs. The fields are package-private, so GtHttpClient reads
 * them directly.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.http.crypt.CryptoInterceptor;

public final class Request {
    final String url;
    final String method;
    final RequestBody body;
    final CryptoInterceptor cryptInterceptor;
    final String tag;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        cryptInterceptor = builder.cryptInterceptor;
        tag = builder.tag;
    }

    public String url() {
        return url;
    }

    public String tag() {
        return tag;
    }

    public RequestBody body() {
        return body;
    }

    /**
     * Copies every field into a new Builder. An interceptor can then change one part, such as the
     * body, and build a new Request while the original stays as it was.
     */
    public Builder newBuilder() {
        return new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag);
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private CryptoInterceptor cryptInterceptor;
        private String tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Builder cryptInterceptor(CryptoInterceptor cryptInterceptor) {
            this.cryptInterceptor = cryptInterceptor;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Checks no field, so a null url only fails when the request is sent, at new URL.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
