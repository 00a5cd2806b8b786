/*
 * Bounds checks that accept null arrays and are true only for a non-null array with 0 ≤ index <
 * length; the protected constructor lets ArrayUtils extend the class.
 */
package com.huawei.hms.scankit.util;

/**
 * Index checks of arrays; ArrayUtils adds the others.
 */
public class ArrayUtil {

    protected ArrayUtil() {
    }

    public static boolean isValidIndex(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(int[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }
}
