/*
 * Forwards the extras of a notification-click intent to AppBroadcaster through one shared
 * instance.
 */
package com.igexin.push.core;

import android.content.Intent;

// Passes a notification click on to the app.
public final class PushIntentHandler {
    private static final PushIntentHandler INSTANCE = new PushIntentHandler();

    private PushIntentHandler() {
    }

    public static PushIntentHandler getInstance() {
        return INSTANCE;
    }

    public final void handleIntent(Intent intent) {
        // An intent with no extras is dropped, so nothing reaches the app for it.
        if (intent != null && intent.getExtras() != null) {
            AppBroadcaster.getInstance().dispatch(intent.getExtras());
        }
    }
}
