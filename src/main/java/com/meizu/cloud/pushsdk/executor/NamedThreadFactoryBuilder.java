/*
 * Builder for a ThreadFactory that names threads with a prefix plus a running number and may set
 * their priority.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactoryBuilder {
    private String name;
    private Integer priority;

    public NamedThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public NamedThreadFactoryBuilder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // Values are copied at build time, so later setter calls do not change factories already
        // built; each factory has its own counter from 0, giving names such as prefix0, prefix1.
        final String threadName = name;
        final Integer threadPriority = priority;
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                if (threadName != null) {
                    thread.setName(threadName + count.getAndIncrement());
                }
                if (threadPriority != null) {
                    // Only the upper end is capped: 15 becomes Thread.MAX_PRIORITY, which is 10.
                    thread.setPriority(Math.min(threadPriority, Thread.MAX_PRIORITY));
                }
                return thread;
            }
        };
    }
}
