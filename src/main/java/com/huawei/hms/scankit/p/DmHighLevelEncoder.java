package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingMode;
import com.huawei.hms.scankit.support.SegmentEncoder2;

/**
 * The DataMatrix high-level encoder (SegmentEncoder2) under the names the p side calls.
 */
final class DmHighLevelEncoder {

    private DmHighLevelEncoder() {
    }

    static String a(String message, DmSymbolShape shape, DmDimension minSize, DmDimension maxSize) {
        return SegmentEncoder2.encode(message, (EncodingMode) shape, minSize, maxSize);
    }

    static boolean b(char c) {
        return SegmentEncoder2.isDigit(c);
    }

    static boolean c(char c) {
        return SegmentEncoder2.isExtendedAscii(c);
    }

    static int a(CharSequence message, int start) {
        return SegmentEncoder2.countDigits(message, start);
    }

    static int a(CharSequence message, int start, int currentMode) {
        return SegmentEncoder2.chooseMode(message, start, currentMode);
    }

    static void a(char c) {
        SegmentEncoder2.throwUnsupported(c);
    }
}
