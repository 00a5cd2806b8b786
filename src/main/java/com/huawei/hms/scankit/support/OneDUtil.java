/*
 * Subclasses implement decodeRow for one row of bits. recordPattern is the shared step that
 * measures the widths of alternating runs into a counters array, throwing ScanException when the
 * row cannot fill them.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Arrays;
import java.util.Map;

/**
 * Base of the one-dimensional readers, which decode one image row.
 */
public abstract class OneDUtil {

    public abstract DetectionResult decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws ScanException;

    // Counts the widths of the runs of equal bits from start on, one run per counter.
    public static void recordPattern(BitArray row, int start, int[] counters) throws ScanException {
        Arrays.fill(counters, 0);
        int end = row.size();
        // There is no bit to start from at or past the row's end.
        if (start >= end) {
            throw ScanException.create();
        }
        // isWhite is set opposite to the first bit, so the bits counted in counters[0] are the
        // ones equal to the first bit. Each change of value moves on to the next counter.
        boolean isWhite = !row.get(start);
        int counter = 0;
        int i = start;
        while (i < end) {
            if (row.get(i) != isWhite) {
                counters[counter]++;
            } else {
                // Stops as soon as a change would open a run beyond the last counter.
                counter++;
                if (counter == counters.length) {
                    break;
                }
                counters[counter] = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        // Succeeds only when every counter was filled, or when the last counter was still counting
        // as the row ended. With three counters and bits 1 1 0 1, the counters are [2, 1, 1] and
        // counter = 2 with i == end, which passes.
        if (!(counter == counters.length || (counter == counters.length - 1 && i == end))) {
            throw ScanException.create();
        }
    }
}
