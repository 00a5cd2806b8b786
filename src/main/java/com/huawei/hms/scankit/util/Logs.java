/*
 * Sends messages to android.util.Log at error or warning level under the given tag, adding
 * nothing.
 */
package com.huawei.hms.scankit.util;

import android.util.Log;

public final class Logs {

    private Logs() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
