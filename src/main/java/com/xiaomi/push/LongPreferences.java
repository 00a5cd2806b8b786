/*
 * Reads and writes long values in named private SharedPreferences files, one file and key per
 * call.
 */
package com.xiaomi.push;

import android.content.Context;

// Longs kept in the app's preferences (the last upload times of the stats).
public final class LongPreferences {
    private final Context context;

    private LongPreferences(Context context) {
        // Holding the application context keeps a passed Activity from being retained.
        this.context = context.getApplicationContext();
    }

    public static LongPreferences from(Context context) {
        return new LongPreferences(context);
    }

    public final long getLong(String file, String key) {
        // A missing key reads as 0.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public final void putLong(String file, String key, long value) {
        // apply writes to disk in the background, and readers in this process see the new value at
        // once.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
