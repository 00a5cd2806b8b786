/*
 * Runs the shared decode pipeline for one UPC/EAN row. decodeRow finds the start guard from the
 * left edge, has the subclass append digits to a builder, finds the end guard where the digits
 * stop, and rejects the row unless the quiet zone, guard check and checksum all pass. Any failure
 * is reported as a ReaderException. The result carries the text, the centre points of both guards
 * on rowNumber, and the subclass's format.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanException;
import com.huawei.hms.scankit.aiscan.common.ReaderException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintKey;
import com.huawei.hms.scankit.aiscan.common.ReaderResult;
import com.huawei.hms.scankit.aiscan.common.ReaderResultPoint;
import com.huawei.hms.scankit.support.BarcodeUtil;

import java.util.Map;

/**
 * Base of the UPC / EAN row readers: start guard, digits (by the format), end guard, quiet zone and check digit.
 */
public abstract class UpcEanReader {

    static final int[][] L_AND_G_PATTERNS = BarcodeUtil.L_AND_G_PATTERNS;

    // Finds the runs that match the pattern, starting with a bar (or a space when whiteFirst).
    static int[] findGuardPattern(ImageRow row, int rowOffset, boolean whiteFirst, int[] pattern) throws ReaderException {
        // There is one counter per run of the pattern.
        int[] counters = new int[pattern.length];
        int width = row.getSize();
        boolean isWhite = whiteFirst;
        // Skips to the first pixel of the wanted colour, so a leading run of the other colour is
        // not counted.
        int offset = whiteFirst ? row.getNextUnset(rowOffset) : row.nextSet(rowOffset);
        int counterPosition = 0;
        int patternStart = offset;
        for (int i = offset; i < width; i++) {
            // A pixel whose value differs from isWhite extends the current run. With isWhite
            // false, set pixels are the ones counted.
            if (row.get(i) != isWhite) {
                counters[counterPosition]++;
                continue;
            }
            // Once all runs are filled, the window is accepted if its variance is below 0.48.
            // Otherwise it slides forward by two runs, so the next try still starts on the same
            // colour.
            if (counterPosition == pattern.length - 1) {
                if (RowPatternMatcher.patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                    return new int[] {patternStart, i};
                }
                // Example with three runs: counters [2,3,2] fail, patternStart advances by 5, and
                // the counters become [2,1,0] as the new run begins.
                patternStart += counters[0] + counters[1];
                System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                counters[counterPosition - 1] = 0;
                counters[counterPosition] = 0;
                counterPosition--;
            } else {
                counterPosition++;
            }
            counters[counterPosition] = 1;
            isWhite = !isWhite;
        }
        // Reaching the row end without a match throws.
        throw ReaderException.create();
    }

    public ReaderResult decodeRow(int rowNumber, ImageRow row, Map<DecodeHintKey, ?> hints) throws ReaderException {
        // The search starts at offset 0 and begins on a bar.
        int[] startRange = findGuardPattern(row, 0, false, BarcodeUtil.START_END_PATTERN);
        StringBuilder result = new StringBuilder(20);
        int endStart = decodeMiddle(row, startRange, result);
        int[] endRange = decodeEnd(row, endStart);
        // The checks short-circuit: the quiet zone is tested first, and checkGuards runs only if
        // it passes.
        if (!hasQuietZone(endRange[0], endRange[1], row) || !checkGuards(startRange, endRange)) {
            throw ReaderException.create();
        }
        String text = result.toString();
        if (!checkChecksum(text)) {
            throw ReaderException.create();
        }
        // The points are the x-centres of the two guards, both placed on rowNumber.
        float left = (startRange[0] + startRange[1]) / 2.0f;
        float right = (endRange[0] + endRange[1]) / 2.0f;
        return new ReaderResult(text, null, new ReaderResultPoint[] {new ReaderResultPoint(left, rowNumber), new ReaderResultPoint(right, rowNumber)}, getBarcodeFormat());
    }

    protected abstract int decodeMiddle(ImageRow row, int[] startRange, StringBuilder result) throws ReaderException;

    abstract BarcodeFormat getBarcodeFormat();

    // Whether a quiet zone as wide as the end guard follows it.
    public boolean hasQuietZone(int start, int end, ImageRow row) {
        // The quiet zone must also end inside the row. For example, a guard at 90..96 needs spaces
        // 96..102 and a row longer than 102.
        int quietEnd = end + (end - start);
        return quietEnd < row.getSize() && row.isRange(end, quietEnd, false, true);
    }

    protected boolean checkChecksum(String text) throws ReaderException {
        try {
            return BarcodeUtil.isChecksumValid(text);
        } catch (ScanException e) {
            throw ReaderException.create();
        }
    }

    boolean checkGuards(int[] startRange, int[] endRange) throws ReaderException {
        // The base accepts any pair of guards. UpcEReader overrides this with width and ratio
        // tests.
        return true;
    }

    protected int[] decodeEnd(ImageRow row, int endStart) throws ReaderException {
        // By default the end guard is the same pattern as the start guard, searched bar first.
        return findGuardPattern(row, endStart, false, BarcodeUtil.START_END_PATTERN);
    }
}
