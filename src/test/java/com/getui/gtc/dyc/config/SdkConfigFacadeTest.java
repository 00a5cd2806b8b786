/*
 * Exercises SdkConfigFacade against a local HTTP server. A region's config is fetched in the
 * background on first request, handed to the listener, then kept for its time to live. Saved
 * configs reach only currently registered listeners, and a config without key and secret is
 * refused. Blocking queues carry values from the server and listener threads back to the test
 * thread.
 */
package com.getui.gtc.dyc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigFacadeTest {

    @Test
    public void regionConfigIsFetchedFromHostAndPathThenKept() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress when
        // building the host.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        // The handler records each request body and always answers with a JSON map whose mode is
        // 2.
        server.createContext("/api/cfg", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] answer = "{\"mode\":\"2\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            final BlockingQueue<Map<String, String>> told = new ArrayBlockingQueue<>(4);
            SdkConfig config = new SdkConfig.SdkConfigBuilder().appId("a").appKey("k").appSecret("s").region("eu")
                    .host("http://127.0.0.1:" + server.getAddress().getPort()).apiPath("/api/cfg").cacheTtl(3600000L)
                    .listener((region, map) -> told.add(map)).build();
            // Nothing is kept yet, so the first call returns null and the fetch finishes on
            // another thread. The listener's map must arrive within five seconds.
            assertNull(SdkConfigFacade.getConfigMap(context, config));
            assertEquals("2", told.poll(5, TimeUnit.SECONDS).get("mode"));
            // The request body must name the region as a JSON string.
            assertTrue(bodies.poll().contains("\"eu\""));
            // within its time to live the kept map answers without asking the server
            assertEquals("2", SdkConfigFacade.getConfigMap(context, config).get("mode"));
            assertEquals("2", SdkConfigFacade.getAllConfigs(context).get("eu").get("mode"));
            // A 300 ms wait for a second request body shows that neither of the two lookups above
            // reached the server.
            assertNull(bodies.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            // Stopping with delay 0 frees the port even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void savedConfigReachesRegisteredListenersOnly() {
        Context context = RuntimeEnvironment.getApplication();
        final BlockingQueue<String> regions = new ArrayBlockingQueue<>(4);
        ConfigListener listener = (region, map) -> regions.add(region);
        SdkConfigFacade.register(context, listener);
        SdkConfigFacade.saveConfig(context, "r1", Collections.singletonMap("x", "1"));
        SdkConfigFacade.unregister(context, listener);
        SdkConfigFacade.saveConfig(context, "r2", Collections.singletonMap("x", "2"));
        // Only r1 was delivered because the listener was removed before r2 was saved. r2 is still
        // stored and readable by region.
        assertEquals("r1", regions.poll());
        assertNull(regions.poll());
        assertEquals("2", SdkConfigFacade.getConfigMap(context, "r2").get("x"));
    }

    @Test
    public void configWithoutCredentialsIsRefused() {
        // No appKey or appSecret is set, so the facade must return null.
        SdkConfig config = new SdkConfig.SdkConfigBuilder().appId("a").region("eu").host("h").apiPath("/p").build();
        assertNull(SdkConfigFacade.getConfigMap(RuntimeEnvironment.getApplication(), config));
    }
}
