/*
 * Entry points for statistics. init stores the config and both stores on the manager singleton and
 * links the stores to the manager's maps; in the main process it also schedules event and perf
 * uploads. reportEvent and reportPerf ignore null records and queue the record on the manager's
 * executor when the matching switch is on.
 */
package com.xiaomi.stats.upload;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.push.ProcessUtils;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.model.PerfRecord;
import com.xiaomi.stats.model.StatsConfig;

public final class StatsReporter {

    public static void init(Context context, StatsConfig config, com.xiaomi.cache.EventCallback eventCallback, com.xiaomi.cache.CacheStore perfCallback) {
        com.xiaomi.channel.commonutils.logger.Logger.log(new StringBuilder(XorStringDecoder.decode("").intern()).append(Process.myPid()).append(XorStringDecoder.decode("").intern())
                .append(Thread.currentThread().getId()).toString());
        StatsManager manager = StatsManager.getInstance(context);
        manager.config = config;
        manager.eventCallback = eventCallback;
        manager.perfCallback = perfCallback;
        // The stores are called directly here, so both arguments to init must be non-null.
        manager.eventCallback.setRecordMap(manager.eventRecords);
        manager.perfCallback.setCacheMap(manager.perfRecords);
        // Uploads are scheduled only from the main process; other processes set up the stores but
        // schedule nothing.
        if (ProcessUtils.isMainProcess(context)) {
            com.xiaomi.channel.commonutils.logger.Logger.log("");
            StatsManager current = StatsManager.getInstance(context);
            StatsManager.getInstance(current.context).scheduleEventUpload();
            StatsManager.getInstance(current.context).schedulePerfUpload();
        }
    }

    public static void reportEvent(Context context, EventRecord eventRecord) {
        if (eventRecord != null) {
            StatsManager manager = StatsManager.getInstance(context);
            if (manager.getConfig().eventEnabled) {
                // The record is handed to the executor, so it is processed off the caller's
                // thread, in order with other queued work.
                manager.executor.execute(new EventRecordTask(manager, eventRecord));
            }
        }
    }

    public static void reportPerf(Context context, PerfRecord perfRecord) {
        if (perfRecord != null) {
            StatsManager manager = StatsManager.getInstance(context);
            if (manager.getConfig().perfEnabled) {
                manager.executor.execute(new PerfRecordTask(manager, perfRecord));
            }
        }
    }
}
