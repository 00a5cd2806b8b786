/*
 * Forwards each call to DataMatrixHighLevelEncoder under the names the mode encoders use.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingMode;
import com.huawei.hms.scankit.support.DataMatrixHighLevelEncoder;

/**
 * The DataMatrix high-level encoder (DataMatrixHighLevelEncoder) under the names the p side calls.
 */
final class DmHighLevelEncoder {

    private DmHighLevelEncoder() {
    }

    static String encodeHighLevel(String message, DmSymbolShape shape, DmDimension minSize, DmDimension maxSize) {
        // The shape is cast to EncodingMode, so a shape that is not an EncodingMode throws
        // ClassCastException.
        return DataMatrixHighLevelEncoder.encode(message, (EncodingMode) shape, minSize, maxSize);
    }

    static boolean isDigit(char c) {
        return DataMatrixHighLevelEncoder.isDigit(c);
    }

    static boolean isExtendedASCII(char c) {
        return DataMatrixHighLevelEncoder.isExtendedAscii(c);
    }

    static int determineConsecutiveDigitCount(CharSequence message, int start) {
        return DataMatrixHighLevelEncoder.countDigits(message, start);
    }

    static int lookAheadTest(CharSequence message, int start, int currentMode) {
        // Returns a mode number in DmModeEncoder's numbering, which each encoder compares with its
        // own getEncodingMode.
        return DataMatrixHighLevelEncoder.chooseMode(message, start, currentMode);
    }

    static void illegalCharacter(char c) {
        DataMatrixHighLevelEncoder.throwUnsupported(c);
    }
}
