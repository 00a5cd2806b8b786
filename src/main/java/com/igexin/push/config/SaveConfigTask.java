/*
 * A scheduler task that saves the JSON given at construction through ConfigManager.save. Unlike
 * PeriodTask, it captures its value up front rather than when it runs.
 */
package com.igexin.push.config;

import com.igexin.base.api.task.Task;

// Persists a JSON of the server (its config, or its IDC list).
public final class SaveConfigTask extends Task {
    private final ConfigManager manager;
    private final String value;

    public SaveConfigTask(ConfigManager manager, String json) {
        this.manager = manager;
        this.value = json;
    }

    @Override
    protected final void execute() {
        this.manager.save(this.value);
    }
}
