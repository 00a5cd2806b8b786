/*
 * Adds no state of its own. clearBits and fillRegion forward to BitMatrix.clear and setRegion with
 * the arguments in the same order, so they touch exactly the bits the base methods touch.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitMatrix;

/**
 * A bit matrix under the names the p side uses; it is a BitMatrix.
 */
public final class WriterBitMatrix extends BitMatrix {

    public WriterBitMatrix(int width, int height) {
        super(width, height);
    }

    void clearBits() {
        clear();
    }

    void fillRegion(int left, int top, int width, int height) {
        setRegion(left, top, width, height);
    }
}
