/*
 * Task whose final execute runs doTask, which subclasses supply.
 */
package com.igexin.push.task;

import com.igexin.base.api.task.Task;

// A one-shot task of the scheduler.
public abstract class PushTask extends Task {
    public abstract void doTask();

    @Override
    protected final void execute() {
        doTask();
    }
}
