/*
 * Adds more bounds checks of the same form to those inherited from ArrayUtil. Each is true only
 * for a non-null array and an index from 0 to length−1. A bitmap scaling helper sits beside them.
 */
package com.huawei.hms.scankit.util;

import android.graphics.Bitmap;

/**
 * Index checks of arrays (with those of ArrayUtil), and bitmap scaling.
 */
public final class ArrayUtils extends ArrayUtil {

    private ArrayUtils() {
    }

    public static boolean isValidIndex(int[][] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidRowIndex(byte[][] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean inBounds(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean contains(String[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    /**
     * With filter set to false, scaling samples pixels without smoothing, so hard edges stay hard
     * at the new width and height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
