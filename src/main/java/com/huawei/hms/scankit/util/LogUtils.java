/*
 * Writes a message at info level through android.util.Log under a tag.
 */
package com.huawei.hms.scankit.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
