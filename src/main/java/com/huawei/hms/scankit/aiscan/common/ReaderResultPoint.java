/*
 * Adds the short accessors x() and y(), which return the same coordinates as getX() and getY().
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A result point under the name that the p-side readers use; it is a ResultPoint.
 */
public final class ReaderResultPoint extends ResultPoint {

    public ReaderResultPoint(float x, float y) {
        super(x, y);
    }

    public float x() {
        return getX();
    }

    public float y() {
        return getY();
    }
}
