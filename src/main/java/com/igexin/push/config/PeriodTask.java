/*
 * A scheduler task that saves PushConfig.periodValue as decimal text through ConfigManager.save.
 * The value is read when the task runs, not when it is built.
 */
package com.igexin.push.config;

import com.igexin.base.api.task.Task;

// Persists the period value.
public final class PeriodTask extends Task {
    private final ConfigManager manager;

    public PeriodTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    protected final void execute() {
        this.manager.save(String.valueOf(PushConfig.periodValue));
    }
}
