/*
 * Supplies debug text only while DEBUG is true; with it false, getDebugText returns an empty
 * string.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

public class DebugText {
    public static final Boolean DEBUG = false;

    public static String getDebugText() {
        return DEBUG.booleanValue() ? XorStringDecoder.decode("").intern() : "";
    }
}
