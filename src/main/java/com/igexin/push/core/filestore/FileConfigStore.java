/*
 * Reads and writes single values in a private SharedPreferences file through one shared instance.
 * Each call looks the file up again from CoreState's context. Until a context is set, reads return
 * their defaults and writes are dropped.
 */
package com.igexin.push.core.filestore;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.core.CoreState;

// Small key/value store kept in a file of the app.
public final class FileConfigStore {
    private static final FileConfigStore INSTANCE = new FileConfigStore();

    private FileConfigStore() {
    }

    public static FileConfigStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences file() {
        // appContext wins when both contexts are set.
        Context context = CoreState.appContext != null ? CoreState.appContext : CoreState.context;
        return context == null ? null : context.getSharedPreferences(XorStringDecoder.decode("").intern() + "_file", Context.MODE_PRIVATE);
    }

    public final boolean getBoolean(String key, boolean... def) {
        SharedPreferences file = file();
        // Only the first extra argument counts; with none, the default is false.
        boolean fallback = def.length > 0 && def[0];
        return file == null ? fallback : file.getBoolean(key, fallback);
    }

    public final long getLong(String key) {
        SharedPreferences file = file();
        // A missing key, or no context, reads as 0.
        return file == null ? 0L : file.getLong(key, 0L);
    }

    public final void putValue(String key, Object value) {
        SharedPreferences file = file();
        if (file == null) {
            return;
        }
        // Booleans and Longs keep their type. Anything else, including Integer and null, is stored
        // as its String.valueOf text, so null becomes the text "null". Writes use apply and so
        // return before reaching disk.
        if (value instanceof Boolean) {
            file.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Long) {
            file.edit().putLong(key, (Long) value).apply();
        } else {
            file.edit().putString(key, String.valueOf(value)).apply();
        }
    }
}
