/*
 * Eagerly created singleton holding one callback. setCallback replaces it and onReceiverDisabled
 * clears it, so getCallback returns null before registration and after disabling; callers must
 * check for that.
 */
package com.vivo.push.sdk;

/**
 * The app's side of the client: the callback that the app registers, dropped when the server
 * disables the app's push receiver.
 */
public final class PushSdk {
    private static final PushSdk INSTANCE = new PushSdk();
    /**
     * Volatile so that a callback set or cleared on one thread is seen by readers on other
     * threads.
     */
    private volatile PushMessageCallback callback;

    private PushSdk() {
    }

    public static PushSdk getInstance() {
        return INSTANCE;
    }

    public final void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    public final PushMessageCallback getCallback() {
        return this.callback;
    }

    public final void onReceiverDisabled() {
        this.callback = null;
    }
}
