package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingMode;
import com.huawei.hms.scankit.support.SegmentEncoder2;

/**
 * The DataMatrix high-level encoder (SegmentEncoder2) under the names the p side calls.
 */
final class DmHighLevelEncoder {

    private DmHighLevelEncoder() {
    }

    static String encodeHighLevel(String message, DmSymbolShape shape, DmDimension minSize, DmDimension maxSize) {
        return SegmentEncoder2.encode(message, (EncodingMode) shape, minSize, maxSize);
    }

    static boolean isDigit(char c) {
        return SegmentEncoder2.isDigit(c);
    }

    static boolean isExtendedASCII(char c) {
        return SegmentEncoder2.isExtendedAscii(c);
    }

    static int determineConsecutiveDigitCount(CharSequence message, int start) {
        return SegmentEncoder2.countDigits(message, start);
    }

    static int lookAheadTest(CharSequence message, int start, int currentMode) {
        return SegmentEncoder2.chooseMode(message, start, currentMode);
    }

    static void illegalCharacter(char c) {
        SegmentEncoder2.throwUnsupported(c);
    }
}
