/*
 * Adds package-private aliases to BitArray: getSize returns size(), and isRange forwards its four
 * arguments unchanged to isRangeMatch.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.BitArray;

/**
 * An image row under the name that the p-side readers use; it is a BitArray.
 */
public final class ImageRow extends BitArray {

    public ImageRow(int size) {
        super(size);
    }

    int getSize() {
        return size();
    }

    boolean isRange(int start, int end, boolean value, boolean endExclusive) {
        return isRangeMatch(start, end, value, endExclusive);
    }
}
