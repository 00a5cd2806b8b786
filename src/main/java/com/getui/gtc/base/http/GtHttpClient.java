/*
 * Runs a Request through an interceptor chain built fresh on each execute. The order is the
 * client's interceptors as added, then the request's CryptoInterceptor if it has one, then a final
 * step that sends over HttpURLConnection. Any step may swap the request before calling proceed,
 * and the last step sends whatever request reaches it. enqueue runs the same execute on a new
 * thread for each call.
 */
package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A small HTTP client over HttpURLConnection: the client's interceptors, then the request's crypto interceptor, then the network.
 */
public final class GtHttpClient {
    private final List<Interceptor> interceptors;

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(final Request request) {
        return new Call() {
            @Override
            public Response execute() throws IOException {
                // Copied so that adding the crypto and network steps never changes the client's
                // shared list.
                List<Interceptor> chain = new ArrayList<>(interceptors);
                if (request.cryptInterceptor != null) {
                    chain.add(request.cryptInterceptor);
                }
                chain.add(new Interceptor() {
                    @Override
                    public Response intercept(Chain c) throws IOException {
                        return send(c.request());
                    }
                });
                // The chain starts at index 0 with the original request, and each proceed makes
                // the next link. For example, one logger plus a crypto interceptor runs logger,
                // then crypto, then network.
                return new RealChain(chain, 0, request).proceed(request);
            }

            @Override
            public void enqueue(final Callback callback) {
                final Call call = this;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Response response;
                        try {
                            response = execute();
                        } catch (Exception e) {
                            // Any exception, not only IOException, goes to onFailure, and
                            // onResponse is then skipped. Both callbacks run on the new thread.
                            callback.onFailure(call, e);
                            return;
                        }
                        callback.onResponse(call, response);
                    }
                }).start();
            }

            @Override
            public Request request() {
                return request;
            }
        };
    }

    // Without a method, a request with a body is posted, one without is a GET
    static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            boolean hasBody = request.body != null;
            conn.setRequestMethod(request.method != null && !request.method.isEmpty() ? request.method : hasBody ? "POST" : "GET");
            if (hasBody) {
                conn.setDoOutput(true);
                // Sets Content-Type only for a non-null, non-empty type. Bodies rebuilt by
                // CryptoInterceptor have a null type, so they are sent without this header.
                if (request.body.contentType != null && !request.body.contentType.value.isEmpty()) {
                    conn.setRequestProperty("Content-Type", request.body.contentType.value);
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = conn.getResponseCode();
            // Codes of 400 and above are read from the error stream, so they come back as a
            // Response carrying their body, not as an exception.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = stream.read(buf)) != -1) {
                        bytes.write(buf, 0, n);
                    }
                }
            }
            // Holds the whole body in memory. When there is no stream, the result is an empty
            // array, not null.
            return new Response(code, bytes.toByteArray());
        } finally {
            conn.disconnect();
        }
    }

    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request next) throws IOException {
            // The next link gets index + 1 and the request passed in, so a replaced request
            // reaches every later step.
            return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, next));
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            // Hands over the builder's list without copying it, so interceptors added to this
            // Builder later also reach the built client.
            return new GtHttpClient(interceptors);
        }
    }
}
