/*
 * Each getInstance call wraps the same private SharedPreferences file anew, so no instance state
 * is shared between callers. getValue reads any stored type as text, so an int 3 comes back as
 * "3", and gives null when the key is absent.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.XorStringDecoder;

/**
 * The client's stored values.
 */
public final class PreferenceManager {
    private final SharedPreferences prefs;

    private PreferenceManager(Context context) {
        this.prefs = context.getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE);
    }

    public static PreferenceManager getInstance(Context context) {
        return new PreferenceManager(context);
    }

    public final String getValue(String key) {
        Object value = this.prefs.getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }

    public final void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }
}
