/*
 * Adapts ZXing's HybridBinarizer to the Binarizer base. Results are copied from ZXing's bit types
 * into this package's BitArray and BitMatrix, and ZXing's NotFoundException becomes ScanException.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.scankit.aiscan.common.LuminanceSource;
import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * The binarizer of the frames: ZXing's hybrid binarizer (local thresholds) does the work.
 */
public final class BinaryBitmap extends Binarizer {

    private final HybridBinarizer binarizer;

    public BinaryBitmap(LuminanceSource source) {
        super(source);
        binarizer = new HybridBinarizer(source);
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws ScanException {
        try {
            // The passed row is not reused: ZXing gets null, and every call returns a new array.
            com.google.zxing.common.BitArray black = binarizer.getBlackRow(y, null);
            BitArray out = new BitArray(black.getSize());
            // Copies only the set bits. getNextSet returns the size when no set bit remains, which
            // ends the loop.
            for (int x = black.getNextSet(0); x < black.getSize(); x = black.getNextSet(x + 1)) {
                out.set(x);
            }
            return out;
        } catch (NotFoundException e) {
            throw ScanException.create();
        }
    }

    @Override
    public BitMatrix getBlackMatrix() throws ScanException {
        try {
            // ZXing computes the whole matrix, which is then copied bit by bit.
            return BitMatrix.of(binarizer.getBlackMatrix());
        } catch (NotFoundException e) {
            throw ScanException.create();
        }
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new BinaryBitmap(source);
    }
}
