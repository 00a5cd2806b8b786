/*
 * Holds only the parity table, indexed by the first digit; index 0 maps to 0x00, so all left-half
 * digits use L patterns.
 */
package com.huawei.hms.scankit.support;

/**
 * EAN-13 parity table: bit i set means digit i + 1 of the left half uses a G pattern.
 */
final class Ean13Reader {

    static final int[] FIRST_DIGIT_ENCODINGS = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

    private Ean13Reader() {
    }
}
