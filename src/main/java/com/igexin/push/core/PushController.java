/*
 * Reports results to the app by putting string key/value pairs into a Bundle and handing it to
 * AppBroadcaster.dispatch, which drops it if no Context is held yet. release and restart track
 * whether the app side is present.
 */
package com.igexin.push.core;

import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

// Results for the app process (bind/unbind, forwarded messages, the client id), handed on by AppBroadcaster.
public final class PushController {
    private static final PushController INSTANCE = new PushController();

    private PushController() {
    }

    public static PushController getInstance() {
        return INSTANCE;
    }

    private static void send(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are read as key/value pairs, and a trailing key without a value is ignored.
        // For example, three arguments produce one entry.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        AppBroadcaster.getInstance().dispatch(bundle);
    }

    public final void forward(String pkg, String taskId, String messageId, String payload) {
        // Sends four pairs under fixed keys: the package, the task id, the message id and the
        // payload.
        send(XorStringDecoder.decode("").intern(), pkg, XorStringDecoder.decode("").intern(), taskId,
                XorStringDecoder.decode("").intern(), messageId, XorStringDecoder.decode("").intern(), payload);
    }

    // the app side went away
    public final void release() {
        // Clears the same flag that CoreRuntime.setActive writes.
        CoreState.running = false;
    }

    // the app side is back: it gets the client id again
    public final void restart() {
        // Sends a single pair. If no client id is set yet, its value is null.
        send(XorStringDecoder.decode("").intern(), CoreState.clientId);
    }

    public final void sendBindResult(String serial, String code) {
        // Puts the serial and the result code under two fixed keys. sendUnbindResult and sendTo
        // use the same shape.
        send(XorStringDecoder.decode("").intern(), serial, XorStringDecoder.decode("").intern(), code);
    }

    public final void sendUnbindResult(String serial, String code) {
        send(XorStringDecoder.decode("").intern(), serial, XorStringDecoder.decode("").intern(), code);
    }

    public final void sendTo(String serial, String code) {
        send(XorStringDecoder.decode("").intern(), serial, XorStringDecoder.decode("").intern(), code);
    }
}
