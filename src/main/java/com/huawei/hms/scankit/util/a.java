package com.huawei.hms.scankit.util;

import android.util.Log;

/**
 * Error log.
 */
public final class a {

    private a() {
    }

    public static void b(String tag, String message) {
        Log.e(tag, message);
    }
}
