/*
 * Three hooks; onEvent takes an untyped event and returns a boolean result.
 */
package com.igexin.push.control;

// The core's side of the link: its start, stop and events.
public interface ControlCallback {
    void onStart();

    void onStop();

    boolean onEvent(Object event);
}
