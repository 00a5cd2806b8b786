/*
 * An ArrayList that the constructor fills with 14 strings from XorStringDecoder, one per field
 * position.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.ArrayList;

/**
 * The 14 three-letter element ids of a driver licence, in the order of DriverInfo's fields.
 */
final class DriverFieldPrefixList extends ArrayList<String> {

    DriverFieldPrefixList() {
        for (int i = 0; i < 14; i++) {
            add(XorStringDecoder.decode("").intern());
        }
    }
}
