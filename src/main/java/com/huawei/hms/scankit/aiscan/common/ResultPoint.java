/*
 * Stores an immutable x, y pair. The getters are final, so subclasses such as ReaderResultPoint
 * cannot change what they return.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A point of interest in an image, such as a corner of a found code.
 */
public class ResultPoint {

    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }
}
