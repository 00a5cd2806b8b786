/*
 * Wraps android.util.Log with an emptiness check and a pass through mask(). The three log methods
 * call mask with false, which returns the message as it is, so they log the text unmasked. Only
 * callers that pass true get the alternating '*' replacement.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logging helpers with optional masking of characters that match a pattern.
 */
public class MaskedLog {
    /**
     * Each character is matched on its own with matches(), so the pattern must describe a single
     * character.
     */
    public static final Pattern MASKED_CHARS = Pattern.compile(XorStringDecoder.decode("")
        .intern());

    /**
     * Logs an informational message if it is not empty.
     *
     * @param tag Log tag to use.
     * @param msg Message payload.
     */
    public static void info(String tag, String msg) {
        // Null or empty messages are dropped before any masking.
        if (!TextUtils.isEmpty(msg)) {
            Log.i(tag, mask(msg, false));
        }
    }

    /**
     * Logs a warning message if it is not empty.
     *
     * @param tag Log tag to use.
     * @param msg Message payload.
     */
    public static void warn(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.w(tag, mask(msg, false));
        }
    }

    /**
     * Logs an error message if it is not empty.
     *
     * @param tag Log tag to use.
     * @param msg Message payload.
     */
    public static void error(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e(tag, mask(msg, false));
        }
    }

    /**
     * Returns the text, masked when requested: a single character becomes '*', otherwise every
     * second character matching the pattern is replaced by '*'.
     */
    public static String mask(String src, boolean keepFront) {
        // Null or empty input returns an empty string, never null.
        StringBuilder sb = new StringBuilder(512);
        if (!TextUtils.isEmpty(src)) {
            if (keepFront) {
                // idx counts matching characters from 1, so the 2nd, 4th, 6th and later
                // even-numbered matches become '*'; non-matching characters are never counted or
                // changed.
                int idx = 1;
                if (!TextUtils.isEmpty(src)) {
                    int len = src.length();
                    // A lone character is replaced whether or not it matches the pattern.
                    if (1 == len) {
                        src = String.valueOf('*');
                    } else {
                        StringBuilder sbInner = new StringBuilder(len);
                        for (int i = 0; i < len; i++) {
                            char c = src.charAt(i);
                            Matcher matcher = MASKED_CHARS.matcher(String.valueOf(c));
                            if (matcher.matches()) {
                                // E.g. if every character of "abcd" matches, the result is "a*c*";
                                // if only b and d match, b stays and d becomes '*'.
                                if (idx % 2 == 0) {
                                    c = '*';
                                }
                                idx++;
                            }
                            sbInner.append(c);
                        }
                        src = sbInner.toString();
                    }
                }
                sb.append(src);
            } else {
                sb.append(src);
            }
        }
        return sb.toString();
    }
}
