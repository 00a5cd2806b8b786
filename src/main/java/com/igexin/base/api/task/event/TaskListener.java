package com.igexin.base.api.task.event;

// Task callbacks; nothing in the tree calls one yet.
public interface TaskListener {
}
