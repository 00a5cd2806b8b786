/*
 * Adds no fields. The constructor only narrows the point array to ReaderResultPoint before passing
 * everything to DetectionResult.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A reader's result under the name that the p-side readers use; it is a DetectionResult.
 */
public final class ReaderResult extends DetectionResult {

    public ReaderResult(String text, byte[] rawBytes, ReaderResultPoint[] resultPoints, BarcodeFormat format) {
        super(text, rawBytes, resultPoints, format);
    }
}
