/*
 * Static checks that keep no state. Each returns true for the bad case: the permission is missing,
 * the preferences file is too large, or the record is too old.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;

/**
 * Checks before reporting: a permission not granted, a stored-records file grown past its limit, a record
 * past its age limit.
 */
public final class ExpiryChecker {

    private ExpiryChecker() {
    }

    /**
     * Anything other than PERMISSION_GRANTED counts as restricted.
     */
    public static boolean isRestricted(Context context, String permission) {
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    // Whether the named preferences file holds more than limitBytes characters of keys and values.
    public static boolean isExpired(Context context, String prefsName, int limitBytes) {
        long size = 0;
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getAll().entrySet()) {
            // Counts characters, not bytes, and a null value counts as "null". Key "id" with value
            // 42 adds 2 + 2 = 4.
            size += entry.getKey().length() + String.valueOf(entry.getValue()).length();
        }
        // The test is strictly greater, so a file of exactly limitBytes is not expired.
        return size > limitBytes;
    }

    // Whether the record made at timestamp (milliseconds) is older than limit at now; an unreadable one is.
    public static boolean isExpired(String timestamp, long now, long limit) {
        try {
            // A timestamp later than now gives a negative age and is never expired. With now 5000,
            // timestamp 1000 and limit 3000, the age is 4000 > 3000, so the record is expired.
            return now - Long.parseLong(timestamp) > limit;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
