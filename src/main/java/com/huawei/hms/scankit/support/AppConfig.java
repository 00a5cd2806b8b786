/*
 * Static holder with setters and getters for the reporting state; the last write to a field wins,
 * and the two limits are fixed numbers.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

/**
 * The reporting's global state: the app's context, the device id and the size limits of stored records.
 */
public final class AppConfig {

    /**
     * Null until setContext is called. AssetConfigCache reads its asset through this context, so
     * it must be set before a refresh.
     */
    private static Context context;
    private static String deviceId;
    private static String cachedId;

    private AppConfig() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setCachedId(String id) {
        cachedId = id;
    }

    // Stored records may take this many MB.
    public static int getCacheLimitMb() {
        return 5;
    }

    // One stored item may take this many MB.
    public static int getItemLimitMb() {
        return 1;
    }
}
