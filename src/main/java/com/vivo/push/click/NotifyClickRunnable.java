/*
 * Runnable that hands one clicked notification message to the app's callback. It reads the
 * callback and context from the SkipTypeHandler when run is called, not when the runnable is
 * built.
 */
package com.vivo.push.click;

import com.vivo.push.model.UPSNotificationMessage;

final class NotifyClickRunnable implements Runnable {
    final SkipTypeHandler handler;
    final UPSNotificationMessage message;

    NotifyClickRunnable(SkipTypeHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.callback.onNotificationMessageClicked(this.handler.context, this.message);
    }
}
