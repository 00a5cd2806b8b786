/*
 * Perf counterpart of the event flush job. On run it queues a FlushPerfWorker on the manager's
 * executor, but only when countPerf is positive.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.push.DelayedJobScheduler;

final class FlushPerfTask extends DelayedJobScheduler.Job {
    final StatsManager manager;

    FlushPerfTask(StatsManager manager) {
        this.manager = manager;
    }

    @Override
    public final String getId() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public final void run() {
        if (this.manager.countPerf() > 0) {
            this.manager.executor.execute(new FlushPerfWorker(this));
        }
    }
}
