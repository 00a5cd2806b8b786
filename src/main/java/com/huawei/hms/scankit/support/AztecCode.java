/*
 * Wraps the module matrix of one encoded Aztec symbol, which the writer then scales.
 */
package com.huawei.hms.scankit.support;

/**
 * An Aztec symbol.
 */
final class AztecCode {

    private final BitMatrix matrix;

    AztecCode(BitMatrix matrix) {
        this.matrix = matrix;
    }

    BitMatrix getMatrix() {
        return matrix;
    }
}
