/*
 * Central singleton for statistics. It holds the config, two caller-supplied stores, the in-memory
 * maps those stores are linked to, and one worker thread. addEvent and addPerf pass records to the
 * stores, then either flush at ten or schedule a delayed flush task, and the count methods read
 * the shared maps. The two schedule methods register periodic upload jobs with an interval of at
 * least 1800 and queue an early one-off run when the last stored time is older than that interval.
 */
package com.xiaomi.stats.upload;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.push.RandomIds;
import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.PerfUploadJob;
import com.xiaomi.push.StatsFileHelper;
import com.xiaomi.push.LongPreferences;
import com.xiaomi.push.DeviceFacts;
import com.xiaomi.push.DelayedJobScheduler;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.PerfRecord;
import com.xiaomi.stats.model.StatsConfig;
import com.xiaomi.stats.model.StatsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {
    /**
     * Delay passed to scheduleOnce for the flush tasks: 30 in test builds and 10 otherwise.
     */
    static final int retryDelay = DeviceFacts.isTestBuild() ? 30 : 10;
    /**
     * A single worker thread, so queued record adds and flushes run one at a time in submission
     * order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public Context context;
    public StatsConfig config;
    public com.xiaomi.cache.EventCallback eventCallback;
    /**
     * StatsReporter.init passes this same map to the event store through setRecordMap, and
     * countEvents reads it here.
     */
    HashMap<String, ArrayList<StatsRecord>> eventRecords = new HashMap<String, ArrayList<StatsRecord>>();
    public com.xiaomi.cache.CacheStore perfCallback;
    /**
     * A two-level map passed to the perf store through setCacheMap; countPerf walks both levels.
     */
    HashMap<String, HashMap<String, StatsRecord>> perfRecords = new HashMap<String, HashMap<String, StatsRecord>>();
    public String userId;
    private static volatile StatsManager instance;

    private StatsManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field means only one instance is created. The context
     * from the first call is kept and the contexts of later calls are ignored.
     */
    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }

    // Flushes once ten events are pending, otherwise schedules a delayed flush.
    static void addEvent(StatsManager manager, EventRecord record) {
        // If init has not set an event store, the record is dropped without any action.
        com.xiaomi.cache.EventCallback callback = manager.eventCallback;
        if (callback != null) {
            callback.addRecord(record);
            if (manager.countEvents() >= 10) {
                manager.flushEvents();
                DelayedJobScheduler.getInstance(manager.context).cancel(XorStringDecoder.decode("").intern());
                // Returns so that no new delayed flush is scheduled after a size-triggered flush.
                return;
            }
            // With fewer than ten pending, for example three, a FlushEventTask is scheduled after
            // retryDelay and checks the count again when it runs.
            manager.scheduleTask(new FlushEventTask(manager), retryDelay);
        }
    }

    // Flushes once the perf count reaches ten, otherwise schedules a delayed flush.
    static void addPerf(StatsManager manager, PerfRecord record) {
        com.xiaomi.cache.CacheStore callback = manager.perfCallback;
        if (callback != null) {
            callback.addRecord(record);
            if (manager.countPerf() >= 10) {
                manager.flushPerf();
                DelayedJobScheduler.getInstance(manager.context).cancel(XorStringDecoder.decode("").intern());
                return;
            }
            manager.scheduleTask(new FlushPerfTask(manager), retryDelay);
        }
    }

    final void scheduleTask(DelayedJobScheduler.Job task, int delay) {
        DelayedJobScheduler.getInstance(this.context).scheduleOnce(task, delay);
    }

    final void flushEvents() {
        try {
            // Exceptions from the store are logged as warnings and not rethrown, so the caller
            // continues.
            this.eventCallback.flush();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.Logger.warn(new StringBuilder(XorStringDecoder.decode("").intern()).append(e.getMessage()).toString());
        }
    }

    final void flushPerf() {
        try {
            this.perfCallback.flushToFiles();
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.Logger.warn(new StringBuilder(XorStringDecoder.decode("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Adds up the list sizes across all keys and skips null lists. For example, lists of 3 and 4
     * give 7.
     */
    final int countEvents() {
        int eventSize = 0;
        if (this.eventRecords != null) {
            String key = null;
            ArrayList<StatsRecord> eventInfos = null;
            for (Iterator it = this.eventRecords.keySet().iterator(); it.hasNext(); ) {
                key = (String) it.next();
                if ((eventInfos = (ArrayList<StatsRecord>) this.eventRecords.get(key)) != null) {
                    eventSize = eventSize + eventInfos.size();
                }
            }
        }
        return eventSize;
    }

    /**
     * Walks both map levels and adds the perfValue of each PerfRecord, cast to int; entries of
     * other types add nothing. For example, values 4 and 6 give 10.
     */
    final int countPerf() {
        int perfCount = 0;
        if (this.perfRecords != null) {
            String key = null;
            HashMap<String, StatsRecord> perfIds = null;
            StatsRecord info = null;
            for (Iterator it = this.perfRecords.keySet().iterator(); it.hasNext(); ) {
                key = (String) it.next();
                if ((perfIds = (HashMap<String, StatsRecord>) this.perfRecords.get(key)) != null) {
                    for (Iterator perfsIt = perfIds.keySet().iterator(); perfsIt.hasNext(); ) {
                        key = (String) perfsIt.next();
                        if ((info = (StatsRecord) perfIds.get(key)) instanceof PerfRecord) {
                            perfCount = (int) (perfCount + ((PerfRecord) info).perfValue);
                        }
                    }
                }
            }
        }
        return perfCount;
    }

    /**
     * Synchronized so that concurrent first calls build one default config. These defaults leave
     * event and perf off, so reportEvent and reportPerf do nothing unless init supplies a config
     * that enables them.
     */
    public final synchronized StatsConfig getConfig() {
        if (this.config == null) {
            Context context = this.context;
            StatsConfig.Builder builder = new StatsConfig.Builder().setEnabled(true);
            builder.channel = StatsFileHelper.getChannel(context);
            builder.maxFileSize = (long) 1 * 1024 * 1024;//默认1M
            builder = builder.setEventEnabled(false);
            builder.eventInterval = (long) 60 * 60 * 24;
            builder = builder.setPerfEnabled(false);
            builder.perfInterval = (long) 60 * 60 * 24;
            this.config = builder.build(context);
        }
        return this.config;
    }

    public final EventRecord newEventRecord(String eventValue) {
        EventRecord eventRecord = new EventRecord();
        eventRecord.eventValue = eventValue;
        eventRecord.timestamp = System.currentTimeMillis();
        eventRecord.eventType = 5001;
        eventRecord.eventName = RandomIds.generate(6);
        eventRecord.appVersionCode = 1000;
        eventRecord.sdkVersion = 1001;
        eventRecord.appVersionName = XorStringDecoder.decode("").intern();
        eventRecord.appPackage = this.context.getPackageName();
        eventRecord.appChannel = this.userId;
        return eventRecord;
    }

    public final void scheduleEventUpload() {
        if (!StatsManager.getInstance(this.context).getConfig().eventEnabled) {
            return;
        }
        EventUploadJob eventJob = new EventUploadJob(this.context);
        int interval = (int) StatsManager.getInstance(this.context).getConfig().eventInterval;
        // The interval is clamped to at least 1800. For example, a configured 600 becomes 1800,
        // while the default 86400 stays as it is.
        if (interval < 1800) {
            interval = 1800;
        }

        long lastUploadTime = LongPreferences.from(this.context).getLong(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // The interval is multiplied by 1000 to compare with the millisecond clock. With 1800, a
        // gap over 1800000 since the stored time queues a one-off upload task with delay 10.
        if (System.currentTimeMillis() - lastUploadTime > (long) interval * 1000) {
            DelayedJobScheduler.getInstance(this.context).scheduleOnce(new ScheduleEventUploadTask(this, eventJob), 10);
        }

        // The lock on the class keeps two threads from interleaving the cancel-and-retry steps. If
        // registration returns false, a job is cancelled by id and registration is tried once
        // more, without checking that result.
        synchronized (StatsManager.class) {
            if (!DelayedJobScheduler.getInstance(this.context).schedulePeriodic(eventJob, interval, 0)) {
                DelayedJobScheduler.getInstance(this.context).cancel(XorStringDecoder.decode("").intern());
                DelayedJobScheduler.getInstance(this.context).schedulePeriodic(eventJob, interval, 0);
            }

        }
    }

    public final void schedulePerfUpload() {
        if (!StatsManager.getInstance(this.context).getConfig().perfEnabled) {
            return;
        }

        PerfUploadJob perfJob = new PerfUploadJob(this.context);
        int interval = (int) StatsManager.getInstance(this.context).getConfig().perfInterval;
        if (interval < 1800) {
            interval = 1800;
        }

        long lastUploadTime = LongPreferences.from(this.context).getLong(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Same steps as the event method, except that the one-off task uses delay 15.
        if (System.currentTimeMillis() - lastUploadTime > (long) interval * 1000) {
            DelayedJobScheduler.getInstance(this.context).scheduleOnce(new SchedulePerfUploadTask(this, perfJob), 15);
        }

        synchronized (StatsManager.class) {
            if (!DelayedJobScheduler.getInstance(this.context).schedulePeriodic(perfJob, interval, 0)) {
                DelayedJobScheduler.getInstance(this.context).cancel(XorStringDecoder.decode("").intern());
                DelayedJobScheduler.getInstance(this.context).schedulePeriodic(perfJob, interval, 0);
            }

        }
    }
}
