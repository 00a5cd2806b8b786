/*
 * A thread-safe FIFO queue that can drop every entry whose runtime class is exactly the given
 * class.
 */
package com.igexin.base.framework.queue;

import java.util.concurrent.ConcurrentLinkedQueue;

// The link engine's queue, in arrival order.
public final class OrderedQueue<T> extends ConcurrentLinkedQueue<T> {
    public final void removeByType(Class kind) {
        removeIf(item -> item.getClass() == kind);
    }
}
