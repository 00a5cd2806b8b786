/*
 * Stores longs and strings in private SharedPreferences files. Each file name joins a decoded
 * prefix, the caller's suffix, the package name and, when one is cached, an extra value from
 * ReportFacade. Every accessor except getPreferences first checks context, suffix and key; if one
 * is missing it logs a warning and does nothing or returns the default. Writes use commit(), which
 * writes the file before returning.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.ReportFacade;

public class PrefsStore {
    public static String fileName(Context context, String suffix) {
        // The name is rebuilt on every call, so a change of the cached value sends later reads and
        // writes to another file.
        String packageName = context.getPackageName();
        String tenant = ReportFacade.getCacheText(XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern());
        String prefix = XorStringDecoder.decode("").intern();
        String separator = XorStringDecoder.decode("").intern();
        // The stored value is appended to the file name only when it is set
        if (!TextUtils.isEmpty(tenant)) {
            return prefix + suffix + separator + packageName + separator + tenant;
        }
        return prefix + suffix + separator + packageName;
    }

    public static void putLong(Context context, String fileSuffix, String key, long value) {
        if (context == null || TextUtils.isEmpty(fileSuffix) || TextUtils.isEmpty(key)) {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            return;
        }

        SharedPreferences prefs = getPreferences(context, fileSuffix);
        if (prefs != null) {
            // The editor's change reaches the file only through the commit() below.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static void putString(Context context, String fileSuffix, String key, String value) {
        if (context == null || TextUtils.isEmpty(fileSuffix) || TextUtils.isEmpty(key)) {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            return;
        }

        SharedPreferences prefs = getPreferences(context, fileSuffix);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void remove(Context context, String fileSuffix, String... keys) {
        // Unlike the put methods, this accepts an empty keys array; only a null array is refused.
        if (context == null || TextUtils.isEmpty(fileSuffix) || keys == null) {
            String msg;
            // The warning tells a null keys array apart from a missing context or suffix.
            if (context != null && !TextUtils.isEmpty(fileSuffix)) {
                msg = XorStringDecoder.decode("").intern();
            } else {
                msg = XorStringDecoder.decode("").intern();
            }
            ReportLog.warn(XorStringDecoder.decode("").intern(), msg);
            return;
        }

        SharedPreferences prefs = getPreferences(context, fileSuffix);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // No keys given clears the whole file
            if (keys.length == 0) {
                editor.clear();
                editor.commit();
            } else {
                // Keys not in the file are skipped, and each removal is committed on its own, so a
                // failure partway leaves the earlier keys removed.
                for (String key : keys) {
                    if (prefs.contains(key)) {
                        editor.remove(key);
                        editor.commit();
                    }
                }
            }
        }
    }

    public static long getLong(Context context, String fileSuffix, String key, long defaultValue) {
        if (context == null || TextUtils.isEmpty(fileSuffix) || TextUtils.isEmpty(key)) {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            return defaultValue;
        }

        SharedPreferences prefs = getPreferences(context, fileSuffix);
        if (prefs != null) {
            // If the key holds a value of another type, SharedPreferences.getLong throws
            // ClassCastException.
            return prefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. This method checks no arguments, so context must not be
     * null.
     */
    public static SharedPreferences getPreferences(Context context, String suffix) {
        String name = fileName(context, suffix);
        return context.getSharedPreferences(name, 0);
    }

    public static String getString(Context context, String fileSuffix, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(fileSuffix) || TextUtils.isEmpty(key)) {
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            return defaultValue;
        }

        SharedPreferences prefs = getPreferences(context, fileSuffix);
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }
}
