/*
 * Checks HttpRequestFactory against a real HTTP server on loopback. A POST puts form parameters in
 * the body and a GET puts them in the query, both in insertion order with spaces encoded as %20. A
 * non-2xx answer yields a failed ApiCall whose error keeps the status code and the response text.
 * The server starts before and stops after every test on a fresh port, and the base URL is built
 * from that port.
 */
package com.meizu.cloud.pushsdk.networking;

import static org.junit.Assert.assertEquals;

import com.meizu.cloud.pushsdk.networking.common.ApiCall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestFactoryTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Loopback server: echoes the method, query and body; /missing answers 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context for "/" catches every path; the reply is the method, raw query and body
        // joined by spaces, so an absent query prints as "null".
        server.createContext("/", exchange -> {
            String body = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the reply, so the whole body is sent.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Delay 0 stops the server at once.
        server.stop(0);
    }

    @Test
    public void formParamsGoInOrderAsBodyOrQueryAndErrorsKeepTheAnswer() {
        // LinkedHashMap keeps insertion order, so b is encoded before a.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "1 2");
        params.put("a", "x");

        ApiCall<String> post = HttpRequestFactory.post(base + "/p").addParameters(params).build().execute();
        ApiCall<String> get = HttpRequestFactory.get(base + "/g").addParameters(params).build().execute();
        ApiCall<String> missing = HttpRequestFactory.get(base + "/missing").build().execute();

        // The POST has no query, hence "null", and its body is b=1%202&a=x.
        assertEquals("POST null b=1%202&a=x", post.getResult());
        // The GET body is empty, so the echo ends with the trailing space.
        assertEquals("GET b=1%202&a=x ", get.getResult());
        assertEquals(false, missing.isSuccessful());
        assertEquals(404, missing.getError().getErrorCode());
        // The error keeps the body of the 404 reply, the echo of a GET with no query and no body.
        assertEquals("GET null ", missing.getError().getResponse());
    }
}
