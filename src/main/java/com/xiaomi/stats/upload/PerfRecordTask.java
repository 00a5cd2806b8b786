/*
 * Carries one performance record and its manager so that adding it through StatsManager.addPerf
 * can be queued as a Runnable; run makes only that call.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.PerfRecord;

final class PerfRecordTask implements Runnable {
    private final StatsManager manager;
    private final PerfRecord record;

    PerfRecordTask(StatsManager manager, PerfRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public final void run() {
        StatsManager.addPerf(manager, record);
    }
}
