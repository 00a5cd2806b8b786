/*
 * Thin static wrappers over android.util.Log. status joins message, event id, code and status with
 * single spaces and logs them at error level.
 */
package com.huawei.hms.scankit.p;

import android.util.Log;

/**
 * Log of the reporting code.
 */
public final class ReportLog {

    private ReportLog() {
    }

    public static void status(String tag, String message, String eventId, String code, int status) {
        Log.e(tag, message + ' ' + eventId + ' ' + code + ' ' + status);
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
}
