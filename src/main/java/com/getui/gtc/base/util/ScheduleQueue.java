/*
 * Holds one single-thread executor for the process, so tasks run in the order added and never
 * overlap. A task that throws ends only itself.
 */
package com.getui.gtc.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work one task after another.
 */
public final class ScheduleQueue {
    private static final ScheduleQueue INSTANCE = new ScheduleQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ScheduleQueue() {
    }

    public static ScheduleQueue getInstance() {
        return INSTANCE;
    }

    public void addSchedule(Runnable runnable) {
        executor.execute(runnable);
    }
}
