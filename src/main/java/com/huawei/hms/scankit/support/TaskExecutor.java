/*
 * Runs jobs in the background on shared executors that each use at most one thread, so an
 * executor's jobs run one at a time in submission order. Each job is wrapped so that an exception
 * it throws is logged rather than escaping, and a job the executor refuses is logged and dropped
 * instead of being thrown to the caller.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public ThreadPoolExecutor executor;

    public static TaskExecutor primaryPool = new TaskExecutor();

    public static TaskExecutor secondaryPool = new TaskExecutor();

    public static TaskExecutor tertiaryPool = new TaskExecutor();

    public static TaskExecutor quaternaryPool = new TaskExecutor();

    public TaskExecutor() {
        int maxTasks = 5000;
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(maxTasks);
        final int THREAD_NUM = 1;
        final int THREAD_LIVE_MS = 60_000;
        // With zero core threads the executor still starts one worker when a task is queued. It
        // never runs more than one, and that worker exits after 60 000 ms idle.
        this.executor = new ThreadPoolExecutor(0, THREAD_NUM, THREAD_LIVE_MS, TimeUnit.MILLISECONDS, queue);
    }

    public void execute(Job runnable) {
        try {
            executor.execute(new TaskExecutor.SafeRunnable(runnable));
        } catch (RejectedExecutionException e) {
            ReportLog.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
    }

    // Logs exceptions thrown by the wrapped task instead of letting them reach the worker thread.
    private static class SafeRunnable implements Runnable {
        public Runnable delegate;
        public SafeRunnable(Runnable runnable) {
            delegate = runnable;
        }
        @Override
        public void run() {
            // Only Exception is caught, so an Error thrown by the delegate still reaches the
            // worker thread.
            if (null != delegate) {
                try {
                    delegate.run();
                } catch (Exception e) {
                    ReportLog.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                }
            }
        }
    }
}
