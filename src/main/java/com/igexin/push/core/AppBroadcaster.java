/*
 * Sends Bundles to the app as broadcasts limited to the app's own package, using the Context held
 * in CoreState. forward and remove each put a target and a content string into a Bundle under two
 * fixed keys and pass it to dispatch, which builds the Intent through createIntent. Nothing is
 * sent until the core start has set CoreState.context.
 */
package com.igexin.push.core;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

// Delivers results and commands to the app, as a broadcast of the app's package.
public final class AppBroadcaster {
    private static final AppBroadcaster INSTANCE = new AppBroadcaster();

    private AppBroadcaster() {
    }

    public static AppBroadcaster getInstance() {
        return INSTANCE;
    }

    public static Intent createIntent() {
        // The action string is fixed. When no Context is held yet, setPackage is skipped, so such
        // an Intent is not limited to one package.
        Intent intent = new Intent(XorStringDecoder.decode("").intern());
        if (CoreState.context != null) {
            intent.setPackage(CoreState.context.getPackageName());
        }
        return intent;
    }

    public final void dispatch(Bundle bundle) {
        // With no Context there is nothing to send through, so the Bundle is dropped without any
        // signal to the caller.
        if (CoreState.context == null) {
            return;
        }
        Intent intent = createIntent();
        intent.putExtras(bundle);
        CoreState.context.sendBroadcast(intent);
    }

    public final void forward(String target, String content) {
        Bundle bundle = new Bundle();
        bundle.putString(XorStringDecoder.decode("").intern(), target);
        bundle.putString(XorStringDecoder.decode("").intern(), content);
        dispatch(bundle);
    }

    public final void remove(String target, String content) {
        // Has the same shape as forward: two strings under fixed keys, then dispatch.
        Bundle bundle = new Bundle();
        bundle.putString(XorStringDecoder.decode("").intern(), target);
        bundle.putString(XorStringDecoder.decode("").intern(), content);
        dispatch(bundle);
    }
}
