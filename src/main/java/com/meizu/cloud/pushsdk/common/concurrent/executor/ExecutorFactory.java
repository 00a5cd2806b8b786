/*
 * Lazily creates one single-thread scheduled executor shared across the process; synchronised
 * creation keeps it to one pool, so all its tasks run one after another on one named thread.
 */
package com.meizu.cloud.pushsdk.common.concurrent.executor;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushsdk.executor.NamedThreadFactoryBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorFactory {
    private static ScheduledExecutorService executor;

    public static synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1, new NamedThreadFactoryBuilder()
                    .setName(XorStringDecoder.decode("").intern()).build());
        }
        return executor;
    }
}
