/*
 * Finds and decodes one Code 39 barcode in a single row of pixels. decodeRow calls findStart to
 * locate the asterisk start pattern. It then records nine bar and space widths per character,
 * turns them into a mask of wide elements with patternToBits and maps that mask to a character
 * with lookupChar, until the stop asterisk is read. buildResult then optionally verifies and
 * strips a modulo-43 check character and optionally expands full-ASCII shift pairs. The counters
 * and decodedChars buffers are shared by these steps and are reset at the start of each decodeRow
 * call.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Arrays;
import java.util.Map;

public final class Code39Reader extends OneDUtil {
    public static final int[] PATTERNS = new int[0];

    private final boolean extendedMode;

    private final boolean usingCheckDigit;

    /**
     * Reused by every decodeRow call, which empties it first; buildResult reads it through its
     * parameter and also directly as decodedChars, which are the same builder when called from
     * decodeRow.
     */
    private final StringBuilder decodedChars;

    /**
     * Holds nine widths, one per bar or space of a character; findStart fills it while sliding and
     * recordPattern refills it for each character.
     */
    private final int[] counters;

    /**
     * Defaults to no check character and no full-ASCII expansion.
     */
    public Code39Reader() {
        this(false);
    }

    public Code39Reader(boolean usingCheckDigit) {
        this(usingCheckDigit, false);
    }

    public Code39Reader(boolean usingCheckDigit, boolean extendedMode) {
        this.usingCheckDigit = usingCheckDigit;
        this.extendedMode = extendedMode;
        decodedChars = new StringBuilder(20);
        counters = new int[9];
    }

    /**
     * Maps a shift character and its follower to one ASCII value by offsetting the follower, for
     * example '+','A' gives 65+32=97 ('a'), '$','M' gives 77-64=13, '%','F' gives 70-11=59 (';')
     * and '/','A' gives 65-32=33 ('!'); a follower outside the listed ranges throws.
     */
    private static char decodeExtended(char firstChar, char secondChar) throws ScanException {
        if (firstChar == '+') {
            // +A to +Z map to a to z
            if (secondChar >= 'A' && secondChar <= 'Z') {
                return (char) (secondChar + 32);
            }
            // Throw exception
            throw ScanException.create();
        }
        if (firstChar == '$') {
            // $A to $Z map to control codes SOH to SUB
            if (secondChar >= 'A' && secondChar <= 'Z') {
                return (char) (secondChar - 64);
            }
            // Throw exception
            throw ScanException.create();
        }
        if (firstChar == '%') {
            // %A to %E map to control codes ESC to US
            if (secondChar >= 'A' && secondChar <= 'E') {
                return (char) (secondChar - 38);
            }
            // %F to %J map to ; to ?
            if (secondChar >= 'F' && secondChar <= 'J') {
                return (char) (secondChar - 11);
            }
            // %K to %O map to [ to _
            if (secondChar >= 'K' && secondChar <= 'O') {
                return (char) (secondChar + 16);
            }
            // %P to %T map to { to DEL
            if (secondChar >= 'P' && secondChar <= 'T') {
                return (char) (secondChar + 43);
            }
            // %U map to NULL
            if (secondChar == 'U') {
                return 0;
            }
            // %V maps to @
            if (secondChar == 'V') {
                return '@';
            }
            // %W maps to the backtick
            if (secondChar == 'W') {
                return '`';
            }
            // %X to %Z map to DEL
            if (secondChar == 'X' || secondChar == 'Y' || secondChar == 'Z') {
                return (char) 127;
            }
        } else if (firstChar == '/') {
            // /A to /O map to ! to /
            if (secondChar >= 'A' && secondChar <= 'O') {
                return (char) (secondChar - 32);
            }
            // /Z maps to :
            if (secondChar == 'Z') {
                return ':';
            }
        } else {
            // decodeFullAscii passes only the four shift characters, so this branch is not reached
            // from it.
            return 0;
        }
        throw ScanException.create();
    }

    /**
     * Returns the alphabet character whose index matches the position of the pattern in PATTERNS;
     * a pattern not found there is accepted only if it is the asterisk.
     */
    private static char lookupChar(int pattern)
            throws ScanException {
        for (int i = 0; i < PATTERNS.length; i++) {
            if (PATTERNS[i] == pattern) {
                return XorStringDecoder.decode("").intern().charAt(i);
            }
        }
        // 148 is the pattern of the asterisk
        if (pattern != 148) {
            throw ScanException.create();
        }
        return '*';
    }

    @Override
    public DetectionResult decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws ScanException {
        final int[] counters = this.counters;
        Arrays.fill(counters, 0);
        final StringBuilder result = decodedChars;
        result.setLength(0);

        int[] start = findStart(row, counters);
        // Skips the gap after the start asterisk so the first data character begins on a bar.
        int nextStart = row.nextSet(start[1]);
        int end = row.size();
        int lastStart;

        do {
            OneDUtil.recordPattern(row, nextStart, counters);
            int pattern = patternToBits(counters);
            if (pattern < 0) {
                throw ScanException.create();
            }
            char decodedChar = lookupChar(pattern);
            result.append(decodedChar);
            // lastStart keeps the start of the character just read, so after the loop it points at
            // the stop asterisk.
            lastStart = nextStart;
            // Adding all nine widths moves past the whole character to the gap before the next
            // one.
            for (int counter : counters) {
                nextStart += counter;
            }
            // Read off white space
            nextStart = row.nextSet(nextStart);

        } while (result.charAt(result.length() - 1) != '*');
        // Remove trailing asterisk
        result.setLength(result.length() - 1);

        // Unless the row ends here, require enough white space
        // after the last character.
        int widthReadOff = 0;
        for (int counter : counters) {
            widthReadOff += counter;
        }
        // The space after the stop character must be at least a fifth of that character's width,
        // for example with a width of 60 a gap of 10 fails (10*5=50<60) while a gap of 12 passes.
        if (nextStart != end && (nextStart - lastStart - widthReadOff) * 5 < widthReadOff) {
            throw ScanException.create();
        }

        // The start and end points go from the start pattern's left edge to the right edge of the
        // stop character (lastStart + widthReadOff).
        return buildResult(result, start, lastStart, widthReadOff, rowNumber);

    }

    private DetectionResult buildResult(StringBuilder resultString, int[] start, int end, int widthReadOff, int rowNumber)
            throws ScanException {

        // The last decoded character is the check character; the sum of the alphabet indexes of
        // all earlier characters, modulo 43, must index that character, for example indexes 1, 2
        // and 3 give 6, so the check must be the character at index 6.
        if (usingCheckDigit) {
            int max = resultString.length() - 1;
            int total = 0;
            String alphabet = XorStringDecoder.decode("").intern();
            for (int i = 0; i < max; i++) {
                total += alphabet.indexOf(decodedChars.charAt(i));
            }
            if (resultString.charAt(max) != alphabet.charAt(total % 43)) {
                throw ScanException.create();
            }
            // The check character is removed so it is not part of the returned text.
            resultString.setLength(max);
        }
        // A row holding only start and stop (or only a check character) has no data and is
        // rejected.
        if (resultString.length() == 0) {
            throw ScanException.create();
        }
        String resultString2;
        if (extendedMode) {
            resultString2 = decodeFullAscii(resultString);
        } else {
            resultString2 = resultString.toString();
        }
        float right = end;
        return new DetectionResult(resultString2, null, new ResultPoint[]{new ResultPoint(start[0], rowNumber), new ResultPoint(right + widthReadOff, rowNumber),}, BarcodeFormat.CODE_39);
    }

    /**
     * Walks the text once; each shift character consumes itself and the next character as one
     * decoded character, for example "+A1" becomes "a1", and all other characters are copied
     * unchanged.
     */
    private static String decodeFullAscii(CharSequence encoded)
            throws ScanException {
        int encodedIndex = 0;
        int length = encoded.length();
        StringBuilder decoded = new StringBuilder(length);
        while (encodedIndex < length) {
            char charAt = encoded.charAt(encodedIndex);

            if (charAt == '+' || charAt == '$' || charAt == '%' || charAt == '/') {
                // A shift character must be followed by another character
                if (encodedIndex + 1 >= length) {
                    throw ScanException.create();
                }
                char charAt2 = encoded.charAt(encodedIndex + 1);
                char decodedChar = decodeExtended(charAt, charAt2);
                decoded.append(decodedChar);
                // This extra increment plus the one below skips both characters of the pair.
                encodedIndex++;
            } else {
                decoded.append(charAt);
            }
            encodedIndex++;
        }
        return decoded.toString();
    }

    /**
     * Slides a nine-element window of run widths along the row until it matches the asterisk with
     * enough blank space before it, returning the asterisk's start and the position just past it.
     */
    private static int[] findStart(BitArray row, int[] counters)
            throws ScanException {
        int width = row.size();
        int rowOffset = row.nextSet(0);

        int counterPosition = 0;
        int patternStart = rowOffset;
        boolean isWhite = false;
        int patternLength = counters.length;

        for (int i = rowOffset; i < width; i++) {
            // True while the pixel still has the colour of the current run (bar when isWhite is
            // false), so the run's width grows.
            if (row.get(i) ^ isWhite) {
                if (counterPosition >= 0 && counterPosition < counters.length) {
                    counters[counterPosition]++;
                } else {
                    throw ScanException.create();
                }
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternToBits(counters) == 148) { // find '*'
                        // Look for whitespace before the start pattern
                        int whiteSpaceWidth = i - patternStart;
                        // The space before the pattern is checked over a fifth of the pattern's
                        // width (i - patternStart), clamped at the row start.
                        if (row.isRangeMatch(Math.max(0, patternStart - whiteSpaceWidth / 5), patternStart, false, true)) {
                            return new int[]{patternStart, i};
                        }
                    }
                    // On a miss the window drops its first bar and space: the start moves past
                    // them, the other seven widths shift down, and the new run starts at index 7.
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
        }
        // Reaching the row's end without a match means no start pattern in this row.
        throw ScanException.create();
    }

    // True when the widest element is more than six times the narrowest one
    private static boolean hasWideRange(int[] counters) {
        int minValue = Integer.MAX_VALUE;
        int maxValue = 0;
        for (int counter : counters) {
            if (counter < minValue) {
                minValue = counter;
            }
            if (counter > maxValue) {
                maxValue = counter;
            }
        }
        // Integer division, so max 14 and min 2 give 7 and are rejected while max 13 and min 2
        // give 6 and pass.
        return maxValue / minValue > 6;
    }

    // Returns the bit pattern of wide elements, or -1 on failure
    private static int patternToBits(int[] counters) {
        // maxValue is the current threshold; each pass raises it to the next larger width until at
        // most three elements are wider.
        int maxValue = 0;

        int bigRange = 0;
        int wideRangeTotalWidth = 0;
        int narrowRangeTotalWidth;
        int wideRangeTotalTwiceWidth;
        int resultLength = counters.length;
        if (hasWideRange(counters)) {
            return -1;
        }
        while (true) {
            narrowRangeTotalWidth = Integer.MAX_VALUE;
            for (int value : counters) {
                if (value < narrowRangeTotalWidth && value > maxValue) {
                    narrowRangeTotalWidth = value;
                }
            }
            wideRangeTotalTwiceWidth = 0;
            bigRange = 0;
            wideRangeTotalWidth = 0;
            for (int i = 0; i < resultLength; i++) {
                int value = counters[i];
                if (value > narrowRangeTotalWidth) {
                    // The first element sets the highest bit, so widths [1,1,1,3,1,1,3,1,3] mark
                    // indexes 3, 6 and 8 and give 32+4+1=37.
                    wideRangeTotalTwiceWidth |= 1 << (resultLength - 1 - i);
                    wideRangeTotalWidth++;
                    bigRange += value;
                }
            }
            if (wideRangeTotalWidth == 3) {
                // With exactly three wide elements, reject the pattern
                // if any of them is at least half of their total width
                for (int i = 0; i < resultLength && wideRangeTotalWidth > 0; i++) {
                    int counter = counters[i];
                    if (counter > narrowRangeTotalWidth) {
                        wideRangeTotalWidth--;
                        // For example wide widths 6, 2 and 2 total 10, and 6*2=12 is at least 10,
                        // so the pattern is rejected.
                        if ((counter << 1) >= bigRange) {
                            return -1;
                        }
                    }
                }
                return wideRangeTotalTwiceWidth;
            }
            // Fewer than three wide elements cannot become three by raising the threshold, so the
            // loop stops; equal widths give zero and fail here.
            if (wideRangeTotalWidth <= 3) {
                return -1;
            }
            maxValue = narrowRangeTotalWidth;
        }
    }
}
