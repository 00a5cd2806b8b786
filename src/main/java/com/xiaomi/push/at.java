package com.xiaomi.push;

import android.content.Context;

// Longs kept in the app's preferences (the last upload times of the stats).
public final class at {
    private final Context context;

    private at(Context context) {
        this.context = context.getApplicationContext();
    }

    public static at a(Context context) {
        return new at(context);
    }

    public final long a(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public final void a(String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
