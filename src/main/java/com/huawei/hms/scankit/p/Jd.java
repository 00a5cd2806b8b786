package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingMode;
import com.huawei.hms.scankit.support.DataMatrixHighLevelEncoder;

/**
 * The DataMatrix high-level encoder (DataMatrixHighLevelEncoder) under the names the p side calls.
 */
final class Jd {

    private Jd() {
    }

    static String a(String message, Ld shape, nd minSize, nd maxSize) {
        return DataMatrixHighLevelEncoder.encode(message, (EncodingMode) shape, minSize, maxSize);
    }

    static boolean b(char c) {
        return DataMatrixHighLevelEncoder.isDigit(c);
    }

    static boolean c(char c) {
        return DataMatrixHighLevelEncoder.isExtendedAscii(c);
    }

    static int a(CharSequence message, int start) {
        return DataMatrixHighLevelEncoder.countDigits(message, start);
    }

    static int a(CharSequence message, int start, int currentMode) {
        return DataMatrixHighLevelEncoder.chooseMode(message, start, currentMode);
    }

    static void a(char c) {
        DataMatrixHighLevelEncoder.throwUnsupported(c);
    }
}
