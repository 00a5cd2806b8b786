/*
 * Static checks for input values; each one logs a reason through ReportLog when it rejects a
 * value. validateOrDefault pairs an emptiness test with matchesPattern to fall back to a default.
 * The length checks bound a string to a maximum, and isMapSizeOk bounds a map by entry count and
 * printed size.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 一部のデータをチェックする
 */

public class ValueChecks {
    public static String validateOrDefault(String paramName, String value, String regex,
        String defaultValue) {
        // A null or empty value is logged here and returns defaultValue without reaching
        // matchesPattern, so it is logged once. A non-matching value is logged inside
        // matchesPattern instead.
        if (TextUtils.isEmpty(value)) {
            ReportLog.log(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + paramName);
            return defaultValue;
        }
        if (matchesPattern(paramName, value, regex)) {
            return value;
        }
        return defaultValue;
    }

    public static boolean isShortEnough(String value) {
        // Returns the negation of isLengthWithin with max 256. It is true for null, empty, or more
        // than 256 characters and false for 1 to 256 characters: a 300-character value gives true,
        // a 10-character one gives false.
        return !isLengthWithin(XorStringDecoder.decode("").intern(),
                value, 256);
    }

    public static boolean isLengthWithin(String tagName, String value, int max) {
        if (TextUtils.isEmpty(value)) {
            ReportLog.log(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + tagName);
            return false;
        }
        // The limit is inclusive: with max 256, a 256-character value passes and a 257-character
        // value fails.
        if (value.length() > max) {
            ReportLog.log(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + tagName);
            return false;
        }
        return true;
    }

    public static boolean matchesPattern(String paramName, String value, String regex) {
        if (TextUtils.isEmpty(value)) {
            ReportLog.log(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + paramName);
            return false;
        }
        // matches() requires the whole value to fit the regex, not just a substring, so [0-9]+
        // rejects 12a. The pattern is compiled on every call, and a malformed regex throws
        // PatternSyntaxException.
        if (Pattern.compile(regex).matcher(value).matches()) {
            return true;
        }
        ReportLog.log(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern() + paramName);
        return false;
    }

    public static boolean isMapSizeOk(Map<String, String> map) {
        String logLine;

        if (map == null || map.size() == 0) {
            logLine = XorStringDecoder.decode("").intern();
        } else {
            // A one-entry map holding either of two specific keys is rejected by itself, before
            // any size limit is checked.
            if (map.size() == 1 && (
                    map.get(XorStringDecoder.decode("").intern()) != null
                            || map.get(XorStringDecoder.decode("").intern()) != null)) {
                logLine = XorStringDecoder.decode("").intern();
            } else {
                // The limits are more than 2048 entries or more than 204800 characters of
                // map.toString(). For example, 10 entries printing to 300000 characters fail, and
                // both numbers are logged.
                if (map.size() > 2048 || map.toString().length() > 2048 * 100) {
                    StringBuilder builder = LogBuilder.create(
                            XorStringDecoder.decode("").intern());
                    builder.append(map.size());
                    builder.append(XorStringDecoder.decode("").intern());
                    builder.append(map.toString().length());
                    logLine = builder.toString();
                } else {
                    return true;
                }
            }
        }

        ReportLog.log(XorStringDecoder.decode("").intern(), logLine);
        return false;
    }
}
