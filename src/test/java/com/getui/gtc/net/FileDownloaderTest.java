/*
 * Serves a fixed body from a local HTTP server and downloads it through
 * FileDownloader.downloadFile, which takes the URL from the record's summary. Repeated downloads
 * to the same path succeed and leave the served bytes in the file. After the loop, one more call
 * is expected to be refused with a RuntimeException.
 */
package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.getui.gtc.entity.RecordSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Test
    public void pluginFileIsDownloadedUntilTheHourlyLimit() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugin.jar", exchange -> {
            byte[] answer = "PLUGIN".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            RecordSet.Record record = new RecordSet.Record();
            record.recordId = 7;
            record.summary = "http://127.0.0.1:" + server.getAddress().getPort() + "/plugin.jar";
            // The test does not create the ext folder under the app's files folder that holds the
            // target.
            File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ext/p.jar");
            // Eleven calls in a row must all return normally.
            for (int i = 0; i < 11; i++) {
                FileDownloader.downloadFile(record, target.getPath());
            }
            assertEquals("PLUGIN", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
            try {
                FileDownloader.downloadFile(record, target.getPath());
                // fail throws an AssertionError, which the RuntimeException catch does not catch,
                // so a call that returns normally fails the test.
                fail("throttled after ten tries within the hour");
            } catch (RuntimeException expected) {
            }
        } finally {
            server.stop(0);
        }
    }
}
