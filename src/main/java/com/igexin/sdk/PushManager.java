/*
 * Eager singleton; getVersion ignores its context and returns whatever CoreState.sdkVersion holds
 * at the call.
 */
package com.igexin.sdk;

import android.content.Context;

import com.igexin.push.core.CoreState;

// The SDK's public entry.
public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public final String getVersion(Context context) {
        return CoreState.sdkVersion;
    }
}
