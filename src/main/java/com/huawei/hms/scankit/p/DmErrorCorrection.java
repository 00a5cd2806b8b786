/*
 * Splits the data codewords into interleaved blocks, runs each block through ZXing's
 * ReedSolomonEncoder over the Data Matrix field and interleaves the error codewords after the
 * data.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

/**
 * DataMatrix error correction: appends the Reed-Solomon codewords of each interleaved block (ZXing's encoder).
 */
final class DmErrorCorrection {

    private DmErrorCorrection() {
    }

    static String encodeECC200(String codewords, DmSymbolInfo version) {
        int dataCount = version.getDataCapacity();
        if (codewords.length() != dataCount) {
            throw new IllegalArgumentException();
        }
        int blocks = version.getInterleavedBlockCount();
        char[] result = new char[dataCount + version.getErrorCodewords()];
        codewords.getChars(0, dataCount, result, 0);
        for (int block = 0; block < blocks; block++) {
            int errorLength = version.getErrorLengthForInterleavedBlock(block + 1);
            // Block b takes codewords b, b + blocks and so on. With 10 codewords and 2 blocks,
            // block 0 takes 0, 2, 4, 6, 8 and block 1 takes 1, 3, 5, 7, 9, each (10 - b + 1) / 2 =
            // 5 long.
            int dataLength = (dataCount - block + blocks - 1) / blocks;
            int[] message = new int[dataLength + errorLength];
            for (int i = 0; i < dataLength; i++) {
                message[i] = codewords.charAt(block + i * blocks);
            }
            // encode fills the last errorLength entries of message with the error codewords.
            new ReedSolomonEncoder(GenericGF.DATA_MATRIX_FIELD_256).encode(message, errorLength);
            for (int i = 0; i < errorLength; i++) {
                // blocks times errorLength must not exceed getErrorCodewords, or the index runs
                // past result.
                result[dataCount + block + i * blocks] = (char) message[dataLength + i];
            }
        }
        return new String(result);
    }
}
