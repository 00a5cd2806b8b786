package com.huawei.hms.scankit.aiscan.common;

/**
 * The scan error under the name that the p-side readers use; it is a ScanException.
 */
public final class a extends ScanException {

    private a(String message) {
        super(message);
    }

    public static a a() {
        return new a(null);
    }

    public static a a(String message) {
        return new a(message);
    }
}
