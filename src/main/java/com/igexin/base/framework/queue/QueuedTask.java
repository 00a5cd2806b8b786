package com.igexin.base.framework.queue;

// An entry of the link engine's queue.
public class QueuedTask {
}
