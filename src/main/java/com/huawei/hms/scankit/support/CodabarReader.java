/*
 * Decodes one pixel row as a Codabar symbol. decodeRow turns the row into alternating space and
 * bar widths, findStartPattern finds a start/stop letter with enough space before it, and
 * decodeRowCharacters reads seven-element characters eight counters apart, via decodeDigit, until
 * a closing start/stop letter. verifyRows then re-checks every width against per-category bounds.
 * decodeRow maps the stored table indices through ALPHABET and checks both ends and the length.
 * Counters, result buffer and startPosition are instance state, so one instance decodes one row at
 * a time.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CodabarReader extends OneDUtil {
    public static final char[] ALPHABET = XorStringDecoder.decode("").intern().toCharArray();
    public static final int[] CHAR_PATTERNS = {};
    private static final char[] STARTEND_ENCODING = {'A', 'B', 'C', 'D'};
    /**
     * Run widths: index 0 is the white run from startPosition, then odd indices hold bars and even
     * indices spaces.
     */
    private int[] counters;
    private int counterLength;
    private final StringBuilder decodeRowResult;
    /**
     * Column of the first unset pixel; decodeRow adds it back when turning counter indices into
     * pixel x positions.
     */
    private int startPosition;

    public CodabarReader() {
        this.decodeRowResult = new StringBuilder(20);
        this.counters = new int[80];
        this.counterLength = 0;
    }

    /**
     * Converts the row into run lengths starting at the first white pixel, throwing when the row
     * has none.
     */
    private void setCounters(BitArray row) throws ScanException {
        counterLength = 0;
        int rowOffset = row.getNextUnset(0);
        startPosition = rowOffset;
        int width = row.size();
        if (rowOffset >= width) {
            throw ScanException.create();
        }
        boolean isWhite = true;
        int counter = 0;
        while (rowOffset < width) {
            // A pixel of the current colour lengthens the run; a colour change stores it and opens
            // a new run of width 1.
            if (row.get(rowOffset) != isWhite) {
                counter++;
            } else {
                addCounter(counter);
                isWhite = !isWhite;
                counter = 1;
            }
            rowOffset++;
        }
        addCounter(counter);
    }

    private void addCounter(int width) throws ScanException {
        try {
            int[] currentCounters = this.counters;
            int length = this.counterLength;
            currentCounters[length] = width;
            int newLength = length + 1;
            this.counterLength = newLength;
            // Grows as soon as the array fills, so the next store always has room; e.g. the 80th
            // width makes the length 80 and the array 160.
            if (newLength >= currentCounters.length) {
                int[] grown = new int[(newLength * 2)];
                System.arraycopy(currentCounters, 0, grown, 0, newLength);
                this.counters = grown;
            }
        } catch (NumberFormatException e) {
            throw ScanException.create();
        }
    }

    public static boolean arrayContains(char[] array, char key) {
        if (array == null) {
            return false;
        }
        for (char value : array) {
            if (value == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the counter index of the start character and the index just past the last
     * character's trailing gap.
     */
    private int[] decodeRowCharacters() throws ScanException {
        int startOffset = findStartPattern();
        this.decodeRowResult.setLength(0);
        int pos = startOffset;
        int decodeValue;
        do {
            int decodedChar = decodeDigit(pos);
            if (decodedChar != -1) {
                this.decodeRowResult.append((char) decodedChar);
                decodeValue = decodedChar;
                pos += 8;
            } else {
                throw ScanException.create();
            }
        } while ((this.decodeRowResult.length() <= 1 || !arrayContains(STARTEND_ENCODING, ALPHABET[decodeValue])) && pos < this.counterLength);
        int trailingWhitespace = this.counters[pos - 1];
        int lastPatternSize = 0;
        for (int i = -8; i < -1; i++) {
            lastPatternSize += this.counters[pos + i];
        }
        // A symbol that ends before the row does needs a following space of at least half its last
        // character's width; e.g. a 40-pixel character needs 20.
        if (pos < this.counterLength && trailingWhitespace < lastPatternSize / 2) {
            throw ScanException.create();
        }
        verifyRows(startOffset);
        return new int[]{startOffset, pos};
    }

    /**
     * Scans bar positions only (odd indices, stepping by 2) for a character that decodes to a
     * start/stop letter.
     */
    private int findStartPattern() throws ScanException {
        int nextEnd = 1;
        while (nextEnd < this.counterLength) {
            int start = decodeDigit(nextEnd);
            if (start == -1 || !arrayContains(STARTEND_ENCODING, ALPHABET[start])) {
                nextEnd += 2;
            } else {
                int patternSize = 0;
                for (int j = nextEnd; j < nextEnd + 7; j++) {
                    patternSize += this.counters[j];
                }
                // Accepted at the first bar, or when the space before it is at least half the
                // character's width, e.g. 18 pixels for a 36-pixel character.
                if (nextEnd == 1 || this.counters[nextEnd - 1] >= patternSize / 2) {
                    return nextEnd;
                }
                nextEnd += 2;
            }
        }
        throw ScanException.create();
    }

    /**
     * Classifies seven widths from position as narrow or wide and returns the index of the
     * matching entry in CHAR_PATTERNS, or -1.
     */
    private int decodeDigit(int position) {
        int end = position + 7;
        if (end >= this.counterLength) {
            return -1;
        }
        int[] widths = this.counters;
        Set<Integer> set = new HashSet<>();
        for (int j = position; j < end; j++) {
            set.add(widths[j]);
        }
        int index = 0;
        int total = 0;
        for (Integer value : set) {
            total += value.intValue();
        }
        if (set.size() <= 0) {
            return -1;
        }
        // Threshold is the mean of the distinct widths in this character
        int maxAvgVariance = total / set.size();
        // Example: widths 2,2,2,5,2,2,5 have distinct values {2,5}, integer mean 3, so positions 3
        // and 6 count as wide.
        int bitMask = 128;
        int pattern = 0;
        // The mask shifts before use, so position 0 sets 64 and position 6 sets 1; the example
        // gives 8 | 1 = 9.
        for (int j = 0; j < 7; j++) {
            bitMask >>= 1;
            if (widths[position + j] > maxAvgVariance) {
                pattern = pattern | bitMask;
            }
        }
        while (true) {
            int[] patterns = CHAR_PATTERNS;
            if (index >= patterns.length) {
                return -1;
            }
            if (patterns[index] == pattern) {
                return index;
            }
            index++;
        }
    }

    /**
     * Checks that every element of the decoded characters fits the width range of its category,
     * throwing otherwise.
     */
    private void verifyRows(int rowOffset) throws ScanException {
        int[] counterTotals = {0, 0, 0, 0};
        int[] counterCounts = {0, 0, 0, 0};
        int end = this.decodeRowResult.length() - 1;
        int i = 0;
        int pos = rowOffset;
        while (true) {
            int code = CHAR_PATTERNS[this.decodeRowResult.charAt(i)];
            for (int bit = 6; bit >= 0; bit--) {
                // The low bit of code belongs to position 6; categories are 0 narrow bar, 1 narrow
                // space, 2 wide bar, 3 wide space, as even positions are bars.
                int category = ((code & 1) * 2) + (bit & 1);
                counterTotals[category] = counterTotals[category] + this.counters[pos + bit];
                counterCounts[category] = counterCounts[category] + 1;
                code >>= 1;
            }
            if (i < end) {
                pos += 8;
                i++;
            } else {
                float[] low = new float[4];
                float[] high = new float[4];
                for (int j = 0; j < 2; j++) {
                    low[j] = 0.0f;
                    int wide = j + 2;
                    // Narrow elements range from 0 up to the midpoint of the narrow and wide
                    // averages of the same colour, which is also the wide lower bound.
                    low[wide] = (((float) counterTotals[j]) / ((float) counterCounts[j]) + ((float) counterTotals[wide]) / ((float) counterCounts[wide])) / 2.0f;
                    high[j] = low[wide];
                    // Wide upper bound is about twice the wide average; e.g. wide bars totalling
                    // 12 over 2 elements allow up to (24 + 1.5) / 2 = 12.75.
                    high[wide] = ((((float) counterTotals[wide]) * 2.0f) + 1.5f) / ((float) counterCounts[wide]);
                }
                pos = rowOffset;
                int index = 0;
                while (true) {
                    int counter = CHAR_PATTERNS[this.decodeRowResult.charAt(index)];
                    for (int j = 6; j >= 0; j--) {
                        int category = ((counter & 1) * 2) + (j & 1);
                        float counterSum = (float) this.counters[pos + j];
                        if (counterSum < low[category] || counterSum > high[category]) {
                            throw ScanException.create();
                        }
                        counter >>= 1;
                    }
                    if (index < end) {
                        pos += 8;
                        index++;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public DetectionResult decodeRow(int rowNumber, BitArray bitArray, Map<DecodeHintType, ?> hints) throws ScanException {
        Arrays.fill(this.counters, 0);
        setCounters(bitArray);
        int[] start = decodeRowCharacters();
        int start0 = start[0];
        int start1 = start[1];
        // The buffer held table indices until now; each is replaced by its ALPHABET character.
        for (int i = 0; i < this.decodeRowResult.length(); i++) {
            StringBuilder sb = this.decodeRowResult;
            sb.setCharAt(i, ALPHABET[sb.charAt(i)]);
        }
        char firstChar = this.decodeRowResult.charAt(0);
        char[] startEnd = STARTEND_ENCODING;
        if (arrayContains(startEnd, firstChar)) {
            StringBuilder sb2 = this.decodeRowResult;
            if (arrayContains(startEnd, sb2.charAt(sb2.length() - 1))) {
                // More than three characters means start, stop and at least two between them.
                if (this.decodeRowResult.length() > 3) {
                    int runningCount = this.startPosition;
                    for (int j = 0; j < start0; j++) {
                        runningCount += this.counters[j];
                    }
                    float left = (float) runningCount;
                    // Stopping before start1 - 1 leaves out the trailing gap, so the right x ends
                    // at the last bar.
                    for (int j = start0; j < start1 - 1; j++) {
                        runningCount += this.counters[j];
                    }
                    return new DetectionResult(this.decodeRowResult.toString(), null, new ResultPoint[]{new ResultPoint(left, (float) rowNumber), new ResultPoint((float) runningCount, (float) rowNumber)}, BarcodeFormat.CODABAR);
                }
                throw ScanException.create();
            }
        }
        throw ScanException.create();
    }
}
