/*
 * A thin layer over TaskReceiver: the execute, submit and addTask overloads forward to submit or
 * enqueue, and dispatch posts an event and then wakes the scheduler.
 */
package com.igexin.base.core.task;

import android.content.Context;

import com.igexin.base.api.task.Task;
import com.igexin.base.api.task.TaskReceiver;
import com.igexin.base.runtime.event.Channel;
import com.igexin.base.runtime.event.Event;

// The one scheduler of the SDK: a singleton TaskReceiver, started by init(Context) from the core start.
public final class TaskExecutor extends TaskReceiver {
    public Channel<Event> channel;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Holder {
        static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Same as addTask; the two-argument execute and submit overloads both go to enqueue instead.
     */
    public final boolean execute(Task task, boolean urgent, boolean async) {
        return submit(task, urgent, async);
    }

    public final boolean execute(Task task, boolean urgent) {
        return enqueue(task, urgent);
    }

    public final boolean submit(Task task, boolean urgent) {
        return enqueue(task, urgent);
    }

    public final boolean addTask(Task task, boolean urgent, boolean async) {
        return submit(task, urgent, async);
    }

    public final boolean dispatch(Object event) {
        // The scheduler is woken whatever postEvent returned.
        boolean posted = postEvent(event);
        wakeScheduler();
        return posted;
    }

    public final void notifyReceived() {
        wakeScheduler();
    }
}
