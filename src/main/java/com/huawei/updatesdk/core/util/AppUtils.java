/*
 * Checks a package through PackageManager and counts it as present only if it exists and is
 * enabled.
 */
package com.huawei.updatesdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppUtils {
    private AppUtils() {
    }

    // Installed on this device and enabled
    public static boolean isAppAvailable(Context context, String pkg, boolean localOnly) {
        return getInstalledPackage(context, pkg) != null;
    }

    public static String getInstalledPackage(Context context, String pkg) {
        // A null or empty name returns null before PackageManager is asked.
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            // A disabled app gives null, just like a missing one; otherwise the same name is
            // returned.
            return info.enabled ? pkg : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
