/*
 * A Runnable that calls flushPerf on the manager reached through the FlushPerfTask it was given.
 */
package com.xiaomi.stats.upload;

final class FlushPerfWorker implements Runnable {
    private final FlushPerfTask task;

    FlushPerfWorker(FlushPerfTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.manager.flushPerf();
    }
}
