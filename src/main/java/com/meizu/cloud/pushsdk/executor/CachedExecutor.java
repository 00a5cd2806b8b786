/*
 * Shares one executor, built on first use, that starts each task at once on an idle or new thread,
 * so tasks never wait in a queue.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private CachedExecutor() {
        // With zero core threads and a SynchronousQueue, a task that finds no idle thread gets a
        // new one, and an idle thread exits after 60 seconds.
        this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedThreadFactoryBuilder()
                        .setName(XorStringDecoder.decode("").intern())
                        .build());
    }

    public static CachedExecutor getInstance() {
        return CachedExecutor.InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        this.executor.execute(command);
    }

    private static class InstanceHolder {
        private static CachedExecutor instance;

        static {
            instance = new CachedExecutor();
        }
    }
}
