/*
 * start has an empty body, so calling it any number of times changes no state.
 */
package com.getui.gtc.task;

/**
 * Start of the SDK's background tasks. The code shows none that is to run on a schedule, so nothing is scheduled.
 */
public final class TaskScheduler {
    private TaskScheduler() {
    }

    public static void start() {
    }
}
