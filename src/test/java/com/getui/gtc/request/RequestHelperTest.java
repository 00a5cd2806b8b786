/*
 * Runs RequestHelper.requestWithInfo against a local HTTP server. The first call has nothing kept,
 * so it returns null and delivers the server's map to the callback on another thread. The request
 * body must carry the module name, cid and app id. A second call returns the kept map directly,
 * with no callback.
 */
package com.getui.gtc.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.api.SdkInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    @Test
    public void moduleConfigComesFromTheServerAndIsKeptForTheNextRequest() throws Exception {
        // Port 0 lets the system pick a free port, which goes into the psUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        server.createContext("/ps", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] answer = "{\"k\":\"v\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            SdkInfo info = new SdkInfo.Builder().moduleName("ext1").appid("app").cid("c1").version("1")
                    .psUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ps").build();
            final BlockingQueue<Map<String, String>> results = new ArrayBlockingQueue<>(4);
            // results::add is the callback; a capacity of four leaves room for the one expected
            // answer.
            assertNull(RequestHelper.requestWithInfo(info, results::add));
            assertEquals("v", results.poll(5, TimeUnit.SECONDS).get("k"));
            String body = bodies.poll(1, TimeUnit.SECONDS);
            // The body is passed as the failure message, so a mismatch shows what was sent.
            assertTrue(body, body.contains("\"ext1\"") && body.contains("\"c1\"") && body.contains("\"app\""));
            // Passing null as the callback works here because the kept map answers the call
            // itself.
            assertEquals("v", RequestHelper.requestWithInfo(info, null).get("k"));
        } finally {
            server.stop(0);
        }
    }
}
