/*
 * Measures bar and space runs on an image row and scores how closely a set of runs fits a pattern
 * of module widths.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ReaderException;
import com.huawei.hms.scankit.support.OneDUtil;

/**
 * Run counting and pattern matching of the one-dimensional readers.
 */
final class RowPatternMatcher {

    private RowPatternMatcher() {
    }

    static void recordPattern(ImageRow row, int start, int[] counters) throws ReaderException {
        try {
            OneDUtil.recordPattern(row, start, counters);
        } catch (ScanException e) {
            throw ReaderException.create();
        }
    }

    // The average deviation of the runs from the pattern, in module widths; infinity past the single-run limit.
    static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < counters.length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        // With fewer pixels than modules, the unit width would be below one pixel, so the match is
        // rejected.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / patternLength;
        float maxVariance = maxIndividualVariance * unitBarWidth;
        float totalVariance = 0.0f;
        for (int i = 0; i < counters.length; i++) {
            // For example, counters {3,1,4} against pattern {1,1,2} give unit width 2 and
            // deviations 1, 1 and 0. With a limit of 0.7 (1.4 pixels) all pass, and the result is
            // 2 / 8 = 0.25.
            float variance = Math.abs(counters[i] - pattern[i] * unitBarWidth);
            if (variance > maxVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
