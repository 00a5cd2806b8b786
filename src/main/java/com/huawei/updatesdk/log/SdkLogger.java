/*
 * Static logging helpers for the SDK; debug writes straight to Android's Log, while the other
 * levels pass the same tag and message on to TaggedLog.
 */
package com.huawei.updatesdk.log;

import android.util.Log;

import com.huawei.updatesdk.a.a.TaggedLog;

/**
 * The SDK's one logger; error, info and warn go through {@link TaggedLog}.
 */
public final class SdkLogger {
    private SdkLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        TaggedLog.info(tag, message);
    }

    public static void warn(String tag, String message) {
        TaggedLog.warn(tag, message);
    }

    public static void error(String tag, String message) {
        TaggedLog.error(tag, message);
    }

    /**
     * The stack trace text is appended right after the message with no separator, so both land in
     * one error entry.
     */
    public static void error(String tag, String message, Throwable t) {
        TaggedLog.error(tag, message + Log.getStackTraceString(t));
    }
}
