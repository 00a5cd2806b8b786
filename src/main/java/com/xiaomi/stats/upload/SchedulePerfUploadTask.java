/*
 * A one-shot scheduler job that calls run on the wrapped PerfUploadJob, which itself only queues
 * the upload on the stats executor. The manager argument is not kept.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.push.PerfUploadJob;
import com.xiaomi.push.DelayedJobScheduler;

// Runs the upload job once, ahead of its period.
final class SchedulePerfUploadTask extends DelayedJobScheduler.Job {
    private final PerfUploadJob job;

    SchedulePerfUploadTask(StatsManager manager, PerfUploadJob job) {
        this.job = job;
    }

    @Override
    public final String getId() {
        return XorStringDecoder.decode("").intern();
    }

    @Override
    public final void run() {
        job.run();
    }
}
