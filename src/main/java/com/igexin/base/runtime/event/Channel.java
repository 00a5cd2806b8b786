/*
 * A typed event sink that callers post to by event class alone.
 */
package com.igexin.base.runtime.event;

// Event bus of the scheduler; posts an event of the given kind.
public interface Channel<E> {
    void post(Class<? extends E> kind);
}
