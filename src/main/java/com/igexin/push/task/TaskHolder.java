/*
 * Removes the heartbeat, network-check and polling task singletons from the executor's queue, then
 * stops the heartbeat timer, through one shared instance. stop restarts nothing, and each call
 * repeats the same removals.
 */
package com.igexin.push.task;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.connect.HeartbeatTimer;

// Stops the timers of the service mode.
public final class TaskHolder {
    private static final TaskHolder INSTANCE = new TaskHolder();

    private TaskHolder() {
    }

    public static TaskHolder getInstance() {
        return INSTANCE;
    }

    public final void stop() {
        TaskExecutor.getInstance().taskQueue.delete(HeartbeatTask.getInstance());
        TaskExecutor.getInstance().taskQueue.delete(NetworkCheckTask.getInstance());
        TaskExecutor.getInstance().taskQueue.delete(PollingTask.InstanceHolder.getInstance());
        HeartbeatTimer.getInstance().stop();
    }
}
