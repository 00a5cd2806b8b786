/*
 * Holds two shared executors whose threads are named from a decoded prefix plus a per-factory
 * counter that starts at 1.
 */
package com.huawei.updatesdk.executor;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ThreadPoolExecutor cachedPool;
    public static final ThreadPoolExecutor fixedPool;
    static {
        // Core size equals max size and the queue is unbounded, so fixedPool keeps two threads and
        // queues every task beyond that. The 10-second keep-alive does not affect core threads
        // unless core timeout is enabled.
        fixedPool=new ThreadPoolExecutor(2, 2, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(XorStringDecoder.decode("").intern()));
        // With zero core threads and an unbounded queue, the executor adds a worker only when none
        // exists, so cachedPool runs at most one thread, which exits after 5 idle seconds.
        cachedPool=new ThreadPoolExecutor(0, 2, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(XorStringDecoder.decode("").intern()));
    }
    private static class NamedThreadFactory implements ThreadFactory {
        private String namePrefix;
        private final AtomicInteger threadCount;

        public NamedThreadFactory(String namePrefix) {
            this.threadCount = new AtomicInteger();
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread( Runnable runnable) {
            // The counter is atomic because newThread may be called from several threads, which
            // gives names ending 1, 2, 3 and so on.
            return new Thread(runnable, namePrefix + XorStringDecoder.decode("").intern() + this.threadCount.incrementAndGet());
        }
    }

}
