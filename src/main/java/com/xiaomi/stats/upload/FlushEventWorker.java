/*
 * A Runnable that calls flushEvents on the manager reached through the FlushEventTask it was
 * given.
 */
package com.xiaomi.stats.upload;

final class FlushEventWorker implements Runnable {
    private final FlushEventTask task;

    FlushEventWorker(FlushEventTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.manager.flushEvents();
    }
}
