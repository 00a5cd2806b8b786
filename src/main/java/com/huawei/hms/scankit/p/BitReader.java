/*
 * A thin wrapper over ZXing's BitSource. available gives the number of unread bits, and readBits
 * takes 1 to 32 bits, most significant first.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.common.BitSource;

/**
 * Reads a byte array bit by bit (ZXing's bit source).
 */
final class BitReader {

    private final BitSource source;

    BitReader(byte[] bytes) {
        source = new BitSource(bytes);
    }

    int available() {
        return source.available();
    }

    int readBits(int numBits) {
        return source.readBits(numBits);
    }
}
