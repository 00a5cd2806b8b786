/*
 * Exercises StatsReporter against the StatsManager singleton. init plays the push core: it builds
 * a StatsConfig with events and perf switched on or off and starts the reporter with fresh caches.
 * The upload tests first idle the main looper and then drain the manager's executor before looking
 * at what reached PushCoreUplink. The counting tests read the manager's event and perf counts,
 * which are expected to fall back to 0 once they reach ten.
 */
package com.xiaomi.stats.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.xiaomi.cache.CacheManager;
import com.xiaomi.cache.PendingRecordCache;
import com.xiaomi.push.PushCoreUplink;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.PerfRecord;
import com.xiaomi.stats.model.StatsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {
    private Context context;
    private StatsManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = StatsManager.getInstance(context);
        manager.context = context; // the singleton outlives the app of an earlier test
        // The result is dropped only to empty what an earlier test left, so each test's later take
        // sees just its own uploads.
        PushCoreUplink.take();
    }

    // Plays the push core, which starts the stats with its config and the two caches.
    private void init(boolean events, boolean perf) {
        StatsConfig config = new StatsConfig.Builder().setEventEnabled(events).setPerfEnabled(perf).build(context);
        StatsReporter.init(context, config, new PendingRecordCache(context), new CacheManager(context));
    }

    private void drain() throws Exception {
        // Waits for an empty task on the manager's executor. The tests count on that executor
        // running tasks in order, so every report queued before it has been handled when this
        // returns.
        manager.executor.submit(() -> { }).get();
    }

    private File cacheFile(String name, long length) throws Exception {
        // The file sits at the root of the app's external files folder, where the upload jobs are
        // expected to find their cache files.
        File file = new File(context.getExternalFilesDir(""), name);
        try (RandomAccessFile access = new RandomAccessFile(file, "rw")) {
            access.setLength(length);
        }
        return file;
    }

    @Test
    public void eventUploadJobSendsOversizedCacheFileAsOneEvent() throws Exception {
        // 5242881 bytes is 5 × 1048576 + 1, one byte over 5 MiB; the test expects such a file to
        // go up as a single event and then be deleted.
        File big = cacheFile("big", 5242881L);
        init(true, false);
        // Lets whatever init posted to the main looper run before draining the executor.
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        List<String> sent = PushCoreUplink.take();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains("big"));
        assertFalse(big.exists());
    }

    @Test
    public void perfUploadJobConsumesCacheFiles() throws Exception {
        File file = cacheFile("perf", 10);
        init(false, true);
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        assertFalse(file.exists());
        assertTrue(PushCoreUplink.take().isEmpty()); // reading stops at the hidden lock-file mode
    }

    @Test
    public void eventsAreDroppedByDefaultAndFlushedAtTen() throws Exception {
        // With no config, reportEvent keeps nothing, so the count stays 0.
        manager.config = null;
        StatsReporter.reportEvent(context, new EventRecord());
        drain();
        assertEquals(0, manager.countEvents());

        init(true, false);
        // Nine events stay cached. The tenth reaches the flush point and the count drops back to
        // 0.
        for (int i = 0; i < 9; i++) {
            StatsReporter.reportEvent(context, new EventRecord());
        }
        drain();
        assertEquals(9, manager.countEvents());
        StatsReporter.reportEvent(context, new EventRecord());
        drain();
        assertEquals(0, manager.countEvents());
    }

    private static PerfRecord perf(int type, long value) {
        PerfRecord record = new PerfRecord();
        record.perfType = type;
        record.perfValue = value;
        record.timestamp = 1;
        return record;
    }

    @Test
    public void perfCountersAreSummedPerKeyAndFlushedAtTen() throws Exception {
        init(false, true);
        StatsReporter.reportPerf(context, perf(1, 4));
        StatsReporter.reportPerf(context, perf(1, 3));
        drain();
        assertEquals(7, manager.countPerf());
        // Both type 1 records share one key, so they fold into a single entry holding their sum.
        assertEquals(1, manager.perfRecords.values().iterator().next().size());
        // countPerf sums perfValue: 4 + 3 = 7 so far, and this record's 3 brings the total to 10,
        // which is expected to flush the count back to 0.
        StatsReporter.reportPerf(context, perf(2, 3));
        drain();
        assertEquals(0, manager.countPerf());
    }
}
