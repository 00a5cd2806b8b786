package com.igexin.base.core.task.api;

import com.igexin.base.api.task.Task;

// Creates connection tasks by address scheme.
public interface TaskFactory {
    byte getCategory(Task task);

    Task create(Object address, Object codec);

    boolean accepts(Task task);
}
