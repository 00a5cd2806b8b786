/*
 * Thin wrapper over android.util.Log. debug, d and log are gated by the volatile debugMode flag,
 * while info, warn and error always write. The other names, such as logInfo, logError,
 * logException, logToApp and reportError, only forward to one of these. setDebugMode can be
 * flipped at any time and takes effect on the next call on any thread.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * Log facade of the push client. Debug lines are written only in debug mode; the forms that take
 * a Context log for the app developer, under the app's package name.
 */
public final class PushLogger {
    private static volatile boolean debugMode;

    private PushLogger() {
    }

    public static void setDebugMode(boolean debugMode) {
        PushLogger.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void debug(String tag, String msg) {
        // When debug mode is off, Log.d is skipped, so the line is dropped entirely rather than
        // logged at another level.
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void info(Context context, String msg) {
        // Using the package name as the tag lets the app developer filter these lines by their own
        // package.
        Log.i(context.getPackageName(), msg);
    }

    public static void logToApp(Context context, String msg) {
        info(context, msg);
    }

    public static void logToDevice(Context context, String msg) {
        info(context, msg);
    }

    public static void reportInfo(Context context, String msg) {
        info(context, msg);
    }

    public static void warn(Context context, String msg) {
        Log.w(context.getPackageName(), msg);
    }

    public static void error(Context context, String msg) {
        Log.e(context.getPackageName(), msg);
    }

    public static void reportError(Context context, String msg) {
        error(context, msg);
    }
}
