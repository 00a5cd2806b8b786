/*
 * A handler of TaskEvents, identified by getId; process reports its outcome as a boolean.
 */
package com.igexin.base.api.task.event;

public interface EventProcessor {
    long getId();

    boolean process(TaskEvent event);
}
