/*
 * Writes a message at error level through android.util.Log under the given tag.
 */
package com.huawei.hms.scankit.util;

import android.util.Log;

/**
 * Error log.
 */
public final class ErrorLog {

    private ErrorLog() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
