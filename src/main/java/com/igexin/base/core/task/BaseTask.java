/*
 * A task base whose isAsync is true and whose execute does nothing by default; subclasses report a
 * type and can mark themselves finished or cancelled, and a cancelled one reports discarded
 * through Task.
 */
package com.igexin.base.core.task;

import com.igexin.base.api.task.Task;

// A network task of the scheduler, run in its pool.
public abstract class BaseTask extends Task {
    protected final int typeId;

    public BaseTask(int typeId) {
        this.typeId = typeId;
    }

    public abstract int getTaskType();

    @Override
    public void execute() {
    }

    public void finish() {
        this.finished = true;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
