package com.huawei.hms.scankit.p;

import android.util.Log;

/**
 * Log of the reporting code.
 */
public final class ReportLog {

    private ReportLog() {
    }

    public static void a(String tag, String message, String eventId, String code, int status) {
        Log.e(tag, message + ' ' + eventId + ' ' + code + ' ' + status);
    }

    public static void b(String tag, String message) {
        Log.i(tag, message);
    }

    public static void c(String tag, String message) {
        Log.w(tag, message);
    }

    public static void d(String tag, String message) {
        Log.e(tag, message);
    }
}
