/*
 * A timeout Policy measured from the task's submitTime.
 */
package com.igexin.push.connection;

import com.igexin.net.stream.Task;

// The answer rule of a blocking send: the request has failed once its timeout is over.
public final class SendListener implements Task.Policy {
    @Override
    public final boolean shouldRun(long now, Task task) {
        // With a timeout of 10 and submitTime 1000, this returns true from now = 11000 onward.
        return now - task.submitTime >= task.timeoutSeconds * 1000L;
    }

    @Override
    public final long delayMillis(long now, Task task) {
        // The remaining wait, clamped to zero once it has passed; at now = 4000 it gives 7000.
        return Math.max(0L, task.submitTime + task.timeoutSeconds * 1000L - now);
    }

    @Override
    public final void reset() {
    }
}
