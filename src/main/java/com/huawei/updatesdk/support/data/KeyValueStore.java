/*
 * Persists SDK strings and timestamps in one private SharedPreferences file. The file is opened on
 * each call through the context held by AppEnvironment, so AppEnvironment.setContext must have run
 * before any read or write.
 */
package com.huawei.updatesdk.support.data;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.framework.app.env.AppEnvironment;

/**
 * The SDK's persistent store. Times and texts saved under one key are kept apart by a prefix.
 */
public final class KeyValueStore {
    private static final String TIME_PREFIX = "time.";
    private static final String TEXT_PREFIX = "text.";
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    /**
     * With no context set in AppEnvironment yet, getContext returns null and this call throws
     * NullPointerException.
     */
    private SharedPreferences prefs() {
        return AppEnvironment.getInstance().getContext()
                .getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs().getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to reads through
        // prefs() at once.
        prefs().edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(TIME_PREFIX + key, value).apply();
    }

    /**
     * putString and getUrl share the text prefix, so a value saved by putString("k") is read back
     * by getUrl("k") and not by get("k").
     */
    public void putString(String key, String value) {
        put(TEXT_PREFIX + key, value);
    }

    /**
     * Returns 0 when no time was saved for the key.
     */
    public long getLastTime(String key) {
        return prefs().getLong(TIME_PREFIX + key, 0L);
    }

    public String getUrl(String key) {
        return get(TEXT_PREFIX + key);
    }
}
