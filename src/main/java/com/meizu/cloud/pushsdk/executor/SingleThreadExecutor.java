/*
 * Shares one executor, built on first use, that runs tasks one at a time in submission order on a
 * single thread from a named factory, with no priority set.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private SingleThreadExecutor() {
        // The unbounded queue holds waiting tasks; the 0 ms keep-alive has no effect because the
        // single thread is a core thread.
        this.executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(),
                new NamedThreadFactoryBuilder()
                        .setName(XorStringDecoder.decode("").intern())
                        .build());
    }

    public static SingleThreadExecutor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        this.executor.execute(command);
    }

    /**
     * Initialized on the first getInstance call, so the executor is built once, when first needed.
     */
    private static class InstanceHolder {
        private static SingleThreadExecutor instance;

        static {
            instance = new SingleThreadExecutor();
        }
    }
}
