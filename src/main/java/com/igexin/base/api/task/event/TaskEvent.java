/*
 * An item that can be queued for the scheduler's processors; only getPriority must be implemented,
 * the other methods have defaults.
 */
package com.igexin.base.api.task.event;

public interface TaskEvent {
    int getPriority();

    // 0: for every processor
    default long getTargetId() {
        return 0L;
    }

    default void setDispatched(boolean dispatched) {
    }

    default boolean isDiscarded() {
        return false;
    }
}
