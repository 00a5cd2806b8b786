/*
 * Encodes bytes as an Aztec symbol through ZXing and copies the result into this package's
 * BitMatrix; a layer count of 0 lets ZXing choose the size.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.aztec.encoder.Encoder;

/**
 * Aztec encoder: ZXing's encoder builds the symbol.
 */
final class AztecEncoder {

    private AztecEncoder() {
    }

    static AztecCode encode(byte[] data, int eccPercent, int layers) {
        return new AztecCode(BitMatrix.of(Encoder.encode(data, eccPercent, layers).getMatrix()));
    }
}
