/*
 * Returns Build.VERSION.INCREMENTAL as the ROM version string.
 */
package com.igexin.push.util;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getRomVersion() {
        return Build.VERSION.INCREMENTAL;
    }
}
