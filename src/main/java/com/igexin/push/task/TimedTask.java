/*
 * Task whose final execute runs run, and which reports itself asynchronous.
 */
package com.igexin.push.task;

import com.igexin.base.api.task.Task;

// A one-shot task of the scheduler's pool.
public abstract class TimedTask extends Task {
    public abstract void run();

    @Override
    protected final void execute() {
        run();
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
