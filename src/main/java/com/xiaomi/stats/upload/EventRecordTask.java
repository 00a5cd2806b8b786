/*
 * Carries one event record and its manager so that adding it through StatsManager.addEvent can be
 * queued as a Runnable; run makes only that call.
 */
package com.xiaomi.stats.upload;

import com.xiaomi.stats.model.EventRecord;

final class EventRecordTask implements Runnable {
    private final StatsManager manager;
    private final EventRecord record;

    EventRecordTask(StatsManager manager, EventRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public final void run() {
        StatsManager.addEvent(manager, record);
    }
}
