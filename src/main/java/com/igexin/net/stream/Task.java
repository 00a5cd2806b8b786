/*
 * Carries an outgoing message with its timeout and an optional Policy that decides when the wait
 * is over. finished is volatile, so a waiting thread sees the answer arrive.
 */
package com.igexin.net.stream;

import com.igexin.base.api.task.event.TaskEvent;

// A message handed to the link, waiting for its answer or its timeout; posted as an event when answered.
public final class Task implements TaskEvent {
    public long timeoutSeconds;
    /**
     * The constructor does not set this field, yet the policy measures the timeout from it, so it
     * must be set before the policy is asked.
     */
    public long submitTime;
    public Object target;
    public Object data;
    public Policy policy;
    public volatile boolean finished;

    public interface Policy {
        // true once the task has waited longer than its timeout
        boolean shouldRun(long now, Task task);

        long delayMillis(long now, Task task);

        void reset();
    }

    public Task(Object data, long timeoutSeconds, Policy policy) {
        // target and data start out as the same message object.
        this.target = data;
        this.data = data;
        this.timeoutSeconds = timeoutSeconds;
        this.policy = policy;
    }

    public final void finish() {
        this.finished = true;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
