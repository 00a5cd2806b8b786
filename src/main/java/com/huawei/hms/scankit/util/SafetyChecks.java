/*
 * Holds a byte-array bounds check that accepts null, and a test of whether reporting must wait
 * because there is no context or the user is still locked.
 */
package com.huawei.hms.scankit.util;

import android.content.Context;
import android.os.UserManager;

/**
 * Checks.
 */
public final class SafetyChecks {

    private SafetyChecks() {
    }

    public static boolean isValidIndex(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    // Whether nothing may be reported: no context, or the user's storage is still locked.
    public static boolean isReportingBlocked(Context context) {
        // The null test comes first, so getSystemService is never called on a null context.
        return context == null || !context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
