/*
 * Adds no state. The two factories pass either no message (null) or the given message on to
 * ScanException.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * The scan error under the name that the p-side readers use; it is a ScanException.
 */
public final class ReaderException extends ScanException {

    private ReaderException(String message) {
        super(message);
    }

    public static ReaderException create() {
        return new ReaderException(null);
    }

    public static ReaderException create(String message) {
        return new ReaderException(message);
    }
}
