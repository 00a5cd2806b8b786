package com.huawei.hms.scankit.util;

/**
 * Checks.
 */
public final class b {

    private b() {
    }

    public static boolean a(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }
}
