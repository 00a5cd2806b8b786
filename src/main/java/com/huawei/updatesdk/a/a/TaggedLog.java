/*
 * Logs at error, info or warning level, and each method builds the final tag the same way: a fixed
 * text from XorStringDecoder followed by the caller's tag.
 */
package com.huawei.updatesdk.a.a;

import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

public class TaggedLog {
    public static void error(String tag, String message) {
        StringBuilder stringBuilder = new StringBuilder();
        // The prefix is built anew on every call, and the caller's tag is appended unchanged, so a
        // null tag appends the text null.
        stringBuilder.append(XorStringDecoder.decode("")
                .intern());
        stringBuilder.append(tag);
        Log.e(stringBuilder.toString(), message);
    }

    public static void info(String tag, String message) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(XorStringDecoder.decode("")
                .intern());
        stringBuilder.append(tag);
        Log.i(stringBuilder.toString(), message);
    }

    public static void warn(String tag, String message) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(XorStringDecoder.decode("")
                .intern());
        stringBuilder.append(tag);
        Log.w(stringBuilder.toString(), message);
    }
}
