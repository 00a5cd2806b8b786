/*
 * Static logging under one fixed decoded tag: plain messages go out at info, warnings and
 * throwables at warn. String.valueOf makes a null message log as the text "null".
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

public final class Logger {
    private Logger() {
    }

    public static void log(String message) {
        Log.i(XorStringDecoder.decode("").intern(), String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        Log.w(XorStringDecoder.decode("").intern(), throwable);
    }

    public static void log(String message, Throwable throwable) {
        Log.w(XorStringDecoder.decode("").intern(), String.valueOf(message), throwable);
    }

    public static void warn(String message) {
        Log.w(XorStringDecoder.decode("").intern(), String.valueOf(message));
    }
}
