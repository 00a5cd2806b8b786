/*
 * Adapts the scheduler's Task to timers: execute calls runTask, and afterExecute marks the task
 * finished unless repeating is set. The constructor sets the mode and a delay in milliseconds, and
 * schedule changes the delay later. cancelTimer sets the cancelled flag, runs onCancel, then
 * removes the task from the scheduler's queue.
 */
package com.igexin.push.task;

import com.igexin.base.api.task.Task;

import java.util.concurrent.TimeUnit;

/**
 * A timer task of the scheduler: it runs when its delay is over and, while repeating, stays queued for the next
 * delay it sets. HeartbeatTimer names the steps runTask/getVersion/cancelTimer, the other timers execute/getId.
 */
public abstract class BaseTimerTask extends Task {
    /**
     * volatile, so afterExecute sees a change made on another thread.
     */
    public volatile boolean repeating;

    public BaseTimerTask(long delay, byte mode) {
        setMode(mode);
        setDelay(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void execute() {
        runTask();
    }

    public void runTask() {
    }

    @Override
    public void afterExecute() {
        if (!this.repeating) {
            this.finished = true;
        }
    }

    /**
     * Falls back to getVersion, which returns 0 unless overridden.
     */
    public int getId() {
        return getVersion();
    }

    public int getVersion() {
        return 0;
    }

    public void onCancel() {
    }

    public void onRestart() {
    }

    public final void schedule(long delay, TimeUnit unit) {
        setDelay(delay, unit);
    }

    public final void cancelTimer() {
        this.cancelled = true;
        onCancel();
        Task.scheduler.taskQueue.delete(this);
    }
}
