/*
 * Shares one executor, built on first use, whose only worker runs at thread priority 10, the Java
 * maximum, so tasks run one at a time in submission order.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private PriorityExecutor() {
        // One fixed thread with an unbounded LinkedBlockingQueue means extra tasks wait instead of
        // being rejected.
        this.executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(),
                new NamedThreadFactoryBuilder()
                        .setPriority(Integer.valueOf(10))
                        .setName(XorStringDecoder.decode("").intern())
                        .build());
    }

    public static PriorityExecutor getInstance() {
        return PriorityExecutor.InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable command) {
        this.executor.execute(command);
    }

    private static class InstanceHolder {
        private static PriorityExecutor instance;

        static {
            instance = new PriorityExecutor();
        }
    }
}
