/*
 * Holds the bar-width patterns for UPC and EAN digits, and computes and checks the modulo-10 check
 * digit.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.ScanException;

/**
 * UPC / EAN guard and digit patterns, and the check digit.
 */
public final class BarcodeUtil {

    public static final int[] START_END_PATTERN = {1, 1, 1};

    static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};

    /**
     * Bar and space widths in modules for digits 0 to 9; each row adds up to 7.
     */
    static final int[][] L_PATTERNS = {
        {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
        {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };

    // The L patterns, then the G patterns (each L pattern reversed).
    public static final int[][] L_AND_G_PATTERNS = new int[20][];

    static {
        // The G pattern of digit i is stored at i + 10, so index / 10 gives the parity and index %
        // 10 the digit.
        for (int i = 0; i < 10; i++) {
            L_AND_G_PATTERNS[i] = L_PATTERNS[i];
            int[] reversed = new int[4];
            for (int j = 0; j < 4; j++) {
                reversed[j] = L_PATTERNS[i][3 - j];
            }
            L_AND_G_PATTERNS[i + 10] = reversed;
        }
    }

    private BarcodeUtil() {
    }

    static int computeChecksum(CharSequence digits) throws ScanException {
        int sum = 0;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int digit = digits.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw ScanException.create();
            }
            // Counting from the right, odd positions weigh 3 and even positions weigh 1. Example:
            // for "12", the 2 counts 6 and the 1 counts 1; the sum is 7, so the check digit is
            // (1000 - 7) % 10 = 3.
            sum += (digits.length() - i) % 2 == 1 ? digit * 3 : digit;
        }
        return (1000 - sum) % 10;
    }

    public static boolean isChecksumValid(CharSequence digits) throws ScanException {
        int last = digits.length() - 1;
        // The last character is the check digit, and the text needs at least one character. Any
        // non-digit before it makes computeChecksum throw ScanException.
        int check = digits.charAt(last) - '0';
        return check == computeChecksum(digits.subSequence(0, last));
    }
}
