/*
 * Each getInstance call creates a new object over the same private SharedPreferences file. Nothing
 * is cached between calls, so every read sees the current stored value.
 */
package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

/**
 * The client's stored settings: push switched on (default) and debug mode (default off).
 */
public final class ClientConfigManagerImpl {
    private final SharedPreferences prefs;

    private ClientConfigManagerImpl(Context context) {
        this.prefs = context.getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    public final boolean isEnablePush() {
        // A missing key counts as push switched on.
        return this.prefs.getBoolean(XorStringDecoder.decode("").intern(), true);
    }

    public final boolean isDebug() {
        // A missing key counts as debug switched off.
        return this.prefs.getBoolean(XorStringDecoder.decode("").intern(), false);
    }

    public final boolean isDebug(String debugParam) {
        // True only when the stored flag is on and the parameter is neither null nor empty.
        return isDebug() && !TextUtils.isEmpty(debugParam);
    }

    public final void clearPush() {
        // apply writes to disk asynchronously, but reads through these preferences see the removal
        // at once.
        this.prefs.edit().remove(XorStringDecoder.decode("").intern()).apply();
    }
}
