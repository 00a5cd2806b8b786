/*
 * A scheduler task that saves PushConfig.timeValue as decimal text through ConfigManager.save,
 * reading the value when the task runs.
 */
package com.igexin.push.config;

import com.igexin.base.api.task.Task;

// Persists the time value.
public final class TimeTask extends Task {
    private final ConfigManager manager;

    public TimeTask(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    protected final void execute() {
        this.manager.save(String.valueOf(PushConfig.timeValue));
    }
}
