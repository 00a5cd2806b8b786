/*
 * Checked exception carrying a build failure message, optionally prefixed by a format name.
 */
package com.huawei.hms.hmsscankit;

/**
 * Thrown when a barcode image cannot be built from the given contents or sizes.
 */
public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }

    /**
     * Message "too long" with format "QR_CODE" gives "QR_CODE: too long". A null format gives
     * "null: too long".
     */
    public WriterException(String message, String format) {
        super(format + ": " + message);
    }
}
