/*
 * Base for binarizers. It holds the luminance source and takes the width and height from it.
 * Producing rows, producing the full matrix and creating a binarizer for another source are left
 * to subclasses.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.LuminanceSource;
import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * Turns the grey values of a luminance source into black and white.
 */
public abstract class Binarizer {

    private final LuminanceSource source;

    protected Binarizer(LuminanceSource source) {
        this.source = source;
    }

    public final LuminanceSource getLuminanceSource() {
        return source;
    }

    public final int getWidth() {
        return source.getWidth();
    }

    public final int getHeight() {
        return source.getHeight();
    }

    public abstract BitArray getBlackRow(int y, BitArray row) throws ScanException;

    public abstract BitMatrix getBlackMatrix() throws ScanException;

    /**
     * Gives a binarizer of the same kind over another source, so callers can switch sources
     * without knowing the subclass.
     */
    public abstract Binarizer createBinarizer(LuminanceSource source);
}
