/*
 * Runnable that hands one pass-through message to onTransmissionMessage of the handler's callback.
 * The handler's callback and context are read when run is called.
 */
package com.vivo.push.click;

import com.vivo.push.model.UnvarnishedMessage;

final class PassThroughTask implements Runnable {
    final PassThroughHandler handler;
    final UnvarnishedMessage message;

    PassThroughTask(PassThroughHandler handler, UnvarnishedMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.callback.onTransmissionMessage(this.handler.context, this.message);
    }
}
