/*
 * Thin per-level wrappers over android.util.Log. The plain forms pass String.valueOf(msg), so a
 * null message logs as "null" instead of failing, and the varargs forms run through format first.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Locale;

/**
 * Logging of the network framework over android.util.Log; the Object... forms format the message.
 */
public class Logger {
    /**
     * Without arguments the message is returned as is, so a literal % in it is never parsed.
     * Locale.ROOT keeps number formatting independent of the device locale.
     */
    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            // A bad pattern or mismatched arguments make String.format throw. Then the raw pattern
            // is logged instead: format("%d items", "x") gives "%d items".
            return String.format(Locale.ROOT, msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
