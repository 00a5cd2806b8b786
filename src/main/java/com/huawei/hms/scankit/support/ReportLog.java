/*
 * Thin static wrappers over android.util.Log. Several names map to the same level; for example
 * log, logDebug and debug all write at debug level.
 */
package com.huawei.hms.scankit.support;

import android.util.Log;

/**
 * Log of the reporting code.
 */
public final class ReportLog {

    private ReportLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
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

    /**
     * Formatting happens before the Log call, so a format that does not fit its arguments throws
     * from String.format.
     */
    public static void infoFormat(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    /**
     * Same as infoFormat but at debug level.
     */
    public static void logWithArgs(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
