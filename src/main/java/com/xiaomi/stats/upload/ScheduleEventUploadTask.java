/*
 * A one-shot scheduler job that calls run on the wrapped EventUploadJob, which itself only queues
 * the upload on the stats executor. The manager argument is not kept.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.XorStringDecoder;

import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.DelayedJobScheduler;

// Runs the upload job once, ahead of its period.
final class ScheduleEventUploadTask extends DelayedJobScheduler.Job {
    private final EventUploadJob job;

    ScheduleEventUploadTask(StatsManager manager, EventUploadJob job) {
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
