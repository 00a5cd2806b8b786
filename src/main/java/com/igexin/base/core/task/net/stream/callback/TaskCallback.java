/*
 * Adapts the Listener calls to writer-facing names: complete() forwards to onStart() and onTask()
 * to onTaskSubmitted(), while onError is shared by both interfaces and passes through unchanged.
 */
package com.igexin.base.core.task.net.stream.callback;

import com.igexin.common.lib.net.connection.stream.callback.Listener;
import com.igexin.net.stream.Task;

// The writer's callback; the writer calls it under the Listener names.
public interface TaskCallback extends Listener {
    void onStart();

    void onError(Exception e);

    void onTaskSubmitted(Task task);

    @Override
    default void complete() {
        onStart();
    }

    @Override
    default void onTask(Task task) {
        onTaskSubmitted(task);
    }
}
