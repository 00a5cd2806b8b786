/*
 * Base of incoming command handlers: onMessage hands the message to onEvent. The async flag
 * defaults to false and the lifecycle hooks do nothing unless a subclass overrides them.
 */
package com.igexin.push.core.handler;

import com.igexin.push.packet.WireMessage;

// Handler of one incoming command; a message goes to onEvent unless the handler takes it itself.
public abstract class Action {
    public boolean onMessage(WireMessage message) {
        return onEvent(message);
    }

    public abstract boolean onEvent(Object event);

    public boolean isAsync() {
        return false;
    }

    public void onInit() {
    }

    public void onDestroy() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
