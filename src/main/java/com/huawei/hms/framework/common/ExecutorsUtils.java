/*
 * Builds cached thread pools whose threads are named daemons.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorsUtils {
    /**
     * A cached pool whose threads carry the given name and a number.
     */
    public static ExecutorService newCachedThreadPool(final String name) {
        // The counter belongs to one pool, so its threads are named name1, name2 and so on in
        // creation order, and reused idle threads keep their names.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so work still running at exit may be
            // dropped.
            thread.setDaemon(true);
            return thread;
        });
    }
}
