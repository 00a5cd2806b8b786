/*
 * A single enum instance that forwards to android.util.Log. log writes at info level, warn at
 * warning level, and logWithException at error level with the throwable.
 */
package com.huawei.appgallery.serviceverifykit.certificate.logging;

import android.util.Log;

public enum VerifyKitLog {
    INSTANCE;

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void log(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void logWithException(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
