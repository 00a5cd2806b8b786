package com.huawei.hms.scankit.support;

import android.util.Log;

/**
 * Log of the reporting code.
 */
public final class SafeLog {

    private SafeLog() {
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
