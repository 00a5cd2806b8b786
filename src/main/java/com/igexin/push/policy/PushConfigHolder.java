/*
 * Keeps one shared holder, created on first use through the nested Holder class, of an enabled
 * flag and the current retry policy. reset swaps in a new DelayPolicy and zeroes
 * CoreState.reconnectDelay. handleReadError resets first, so the retry is requested only after the
 * delay is cleared.
 */
package com.igexin.push.policy;

import com.igexin.base.api.task.event.RetryPolicy;
import com.igexin.net.stream.TransportManager;
import com.igexin.push.core.CoreState;

// Holds the reconnect policy (the backoff of the next connect).
public final class PushConfigHolder {
    public boolean enabled = true;
    public RetryPolicy policy = new DelayPolicy();

    private PushConfigHolder() {
    }

    public static final class Holder {
        private static final PushConfigHolder INSTANCE = new PushConfigHolder();

        public static PushConfigHolder getInstance() {
            return INSTANCE;
        }
    }

    // a fresh backoff, from the shortest delay
    public final void reset() {
        this.policy = new DelayPolicy();
        CoreState.reconnectDelay = 0L;
    }

    // the link could not be read: start the backoff again and reconnect later
    public final void handleReadError() {
        reset();
        TransportManager.getInstance().retryLater();
    }
}
