/*
 * The base for scheduled work: the scheduler reads the state flags and the due time, subclasses
 * supply execute and may override the hooks prepare, afterExecute, onException, afterException and
 * release. afterExecute and afterException set finished, except that a periodic task stays
 * unfinished after a successful run so it can be run again.
 */
package com.igexin.base.api.task;

import com.igexin.base.api.task.event.RetryPolicy;
import com.igexin.base.api.task.event.TaskEvent;
import com.igexin.base.api.task.event.TaskListener;

import java.util.concurrent.TimeUnit;

// A unit of work run by the TaskReceiver's scheduler thread, or by its pool when isAsync().
public abstract class Task implements TaskEvent {
    /**
     * Shared by every task; setDelay uses it to wake the scheduler, but only after the scheduler
     * has started.
     */
    public static TaskReceiver scheduler;
    public volatile boolean disabled;
    public volatile boolean failed;
    public volatile boolean finished;
    public volatile boolean periodic;
    public volatile boolean cancelled;
    public Exception exception;
    // due time in ms
    public volatile long waitTime;
    public int priority;
    public int serialId;
    public int level;
    public int sequence;
    public Object param;
    public TaskListener listener;
    public byte mode;
    public int retryCount;
    public RetryPolicy retryPolicy;

    public void prepare() {
    }

    protected abstract void execute() throws Exception;

    public void afterExecute() {
        if (!this.periodic) {
            this.finished = true;
        }
    }

    public void onException() {
    }

    public void afterException() {
        this.finished = true;
    }

    public void release() {
    }

    public boolean isAsync() {
        return false;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Sets an absolute due time from now: a delay of 2 seconds at wall time 10 000 ms gives
     * waitTime 12 000. Waking a started scheduler makes it notice the changed due time instead of
     * sleeping until the old one.
     */
    public final void setDelay(long delay, TimeUnit unit) {
        this.waitTime = System.currentTimeMillis() + unit.toMillis(delay);
        TaskReceiver receiver = scheduler;
        if (receiver != null && receiver.started) {
            receiver.wakeScheduler();
        }
    }

    public final void setRetry(int retryCount, RetryPolicy retryPolicy) {
        this.retryCount = retryCount;
        this.retryPolicy = retryPolicy;
    }

    /**
     * -1 for every task unless a subclass overrides it.
     */
    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public boolean isDiscarded() {
        return this.cancelled;
    }
}
