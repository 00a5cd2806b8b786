/*
 * A checked exception whose constructor is protected, so outside subclasses instances come only
 * from the two factories, with a null or a given message.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * No code was found, or what was found does not form a valid code.
 */
public class ScanException extends Exception {

    protected ScanException(String message) {
        super(message);
    }

    public static ScanException create() {
        return new ScanException(null);
    }

    public static ScanException create(String message) {
        return new ScanException(message);
    }
}
