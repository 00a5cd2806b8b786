/*
 * Checks that a preview frame reaches its consumer. Through the event looper thread, the same
 * frame also starts the scan reporter's setup, which then holds the app's package name.
 */
package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.scankit.support.LooperThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameEventTest {

    /**
     * Polls every 50 ms for about 5 s at most and returns quietly on timeout, so the asserts after
     * it report any failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void previewFrameOpensAndClosesAnEvent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LooperThread events = new LooperThread(context);
        events.start();
        // Waits for the thread to create its handler before a frame is sent to it.
        waitFor(() -> events.handler != null);
        byte[][] seen = new byte[1][];
        byte[] frame = {1, 2, 3};

        new PreviewFrameCallback(events, data -> seen[0] = data).onPreviewFrame(frame, null);
        waitFor(() -> ScanServiceReporter.getInstance().grsInitialized);

        assertArrayEquals(frame, seen[0]);
        assertTrue(ScanServiceReporter.getInstance().grsInitialized);
        assertEquals(context.getPackageName(), ScanServiceReporter.getInstance().config.a);
        // Quits the looper so the thread ends with the test.
        events.handler.getLooper().quit();
    }
}
