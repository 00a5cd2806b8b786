/*
 * Turns a message into DataMatrix codewords. encode writes optional leading markers, then runs the
 * per-mode encoders from DmModeEncoder in turn, with the shared DmEncoderContext asking for a
 * switch through its mark. It then pads the output up to the data capacity of the chosen symbol
 * block. chooseMode is the look-ahead that weighs six mode indexes by estimated cost per
 * character, using fillMinCounts and sumCounts to reduce those costs to integer minima and vote
 * counts, with the character tests at the end as its classes.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.p.DmModeEncoder;
import com.huawei.hms.scankit.p.DmEncoderContext;
import com.huawei.hms.scankit.p.DmDimension;
import com.huawei.hms.scankit.util.ArrayUtil;

import java.util.Arrays;

public final class DataMatrixHighLevelEncoder {
    /**
     * Builds a message holding the character and its code in hexadecimal, then always throws
     * IllegalArgumentException; it never returns normally.
     */
    public static void throwUnsupported(char ch) {
        String hex = Integer.toHexString(ch);
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode("").intern().substring(0, 4 - hex.length()));
        sb.append(hex);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(XorStringDecoder.decode("").intern());
        sb2.append(ch);
        sb2.append(XorStringDecoder.decode("").intern());
        sb2.append(sb.toString());
        sb2.append(')');
        throw new IllegalArgumentException(sb2.toString());
    }

    /**
     * Pad characters depend on their 1-based position: position 6 adds 6*149 % 253 + 1 = 136, so
     * 129 becomes 265, which is over 254 and wraps to 11.
     */
    private static char offsetChar(char ch, int position) {
        int shifted = ch + (position * 149 % 253 + 1);
        return (char) (shifted > 254 ? shifted - 254 : shifted);
    }

    /**
     * Counts the run of digits that begins at startPos: for "ab123x" from 2 it returns 3, and it
     * returns 0 when startPos is at or past the end.
     */
    public static int countDigits(CharSequence msg, int startPos) {
        int len = msg.length();
        int index = startPos;
        int cnt = 0;
        if (index < len) {
            char curChar = msg.charAt(index);
            while (isDigit(curChar) && index < len) {
                cnt++;
                index++;
                if (index < len) {
                    curChar = msg.charAt(index);
                }
            }
        }
        return cnt;
    }

    /**
     * Returns the mode index to use from start, or curMode once the text is used up. Costs are
     * summed per character, and from the fourth character on the method may decide early. If it
     * never does, reaching the end of the text forces a decision.
     */
    public static int chooseMode(CharSequence msg, int start, int curMode) {
        if (start >= msg.length()) {
            return curMode;
        }
        float[] costsOfTable;
        int resultIndex;
        // Starting from index 0, every other mode begins one unit dearer. Starting from any other
        // mode, index 0 costs one and the rest two, with the current mode reset to zero.
        if (curMode == 0) {
            costsOfTable = new float[]{0, 1, 1, 1, 1, 1.25f};
        } else {
            costsOfTable = new float[]{1, 2, 2, 2, 2, 2.25f};
            // staying in the current mode costs nothing
            costsOfTable[curMode] = 0f;
        }
        int cnt = 0;
        while (true) {
            int textIndex = start + cnt;
            if (textIndex != msg.length()) {
                char textChar = msg.charAt(textIndex);
                cnt = cnt + 1;
                // estimated cost of the text so far in each of the six modes
                if (isDigit(textChar)) {
                    // Two digits share one unit under index 0, so each adds half; any other
                    // character first rounds the cost up to a whole unit.
                    costsOfTable[0] += 0.5f;
                } else if (isExtendedAscii(textChar)) {
                    costsOfTable[0] = (float) Math.ceil(costsOfTable[0]);
                    costsOfTable[0] += 2;
                } else {
                    costsOfTable[0] = (float) Math.ceil(costsOfTable[0]);
                    costsOfTable[0]++;
                }
                if (1 < costsOfTable.length) {
                    if (isUpperOrDigit(textChar)) {
                        costsOfTable[1] += (2.0f / 3.0f);
                    } else if (isExtendedAscii(textChar)) {
                        costsOfTable[1] += 2.6666667f;
                    } else {
                        costsOfTable[1] += 1.3333334f;
                    }
                }
                if (2 < costsOfTable.length) {
                    if (isLowerOrDigit(textChar)) {
                        costsOfTable[2] += (2.0f / 3.0f);
                    } else if (isExtendedAscii(textChar)) {
                        costsOfTable[2] += 2.6666667f;
                    } else {
                        costsOfTable[2] += 1.3333334f;
                    }
                }
                if (3 < costsOfTable.length) {
                    if (isTextChar(textChar)) {
                        costsOfTable[3] += (2.0f / 3.0f);
                    } else if (isExtendedAscii(textChar)) {
                        costsOfTable[3] += 4.3333335f;
                    } else {
                        costsOfTable[3] += 3.3333333f;
                    }
                }
                if (4 < costsOfTable.length) {
                    if (isBasicAscii(textChar)) {
                        costsOfTable[4] += 0.75f;
                    } else if (isExtendedAscii(textChar)) {
                        costsOfTable[4] += 4.25f;
                    } else {
                        costsOfTable[4] += 3.25f;
                    }
                }
                if (5 < costsOfTable.length) {
                    if (isSpecial(textChar)) {
                        costsOfTable[5] += 4.0f;
                    } else {
                        costsOfTable[5]++;
                    }
                }
                // Worked case: "123456" from index 0 in mode 0 gives costs 2, 3.67, 3.67, 3.67, 4
                // and 5.25 after four digits. These round up to 2, 4, 4, 4, 4, 6, so index 0 wins
                // at once.
                if (cnt >= 4) {
                    int[] costs = new int[6];
                    byte[] arrayMinVotes = new byte[6];
                    fillMinCounts(costsOfTable, costs, Integer.MAX_VALUE, arrayMinVotes);
                    // total number of modes sharing the minimum cost
                    int sumOfMinCost = sumCounts(arrayMinVotes);

                    try {
                        // Index 0 is picked here only when it is strictly cheaper than every other
                        // index.
                        if (costs[0] < costs[5] &&
                                costs[0] < costs[1] &&
                                costs[0] < costs[2] &&
                                costs[0] < costs[3] &&
                                costs[0] < costs[4]) {
                            resultIndex = 0;
                            break;
                        } else if (costs[5] >= costs[0] && 0 != (arrayMinVotes[1] + arrayMinVotes[2] + arrayMinVotes[3] + arrayMinVotes[4])) {
                            if (sumOfMinCost == 1 && arrayMinVotes[4] > 0) {
                                resultIndex = 4;
                                break;
                            } else if (sumOfMinCost == 1 && arrayMinVotes[2] > 0) {
                                resultIndex = 2;
                                break;
                            } else if (sumOfMinCost == 1 && arrayMinVotes[3] > 0) {
                                resultIndex = 3;
                                break;
                            } else {
                                // Index 1 needs a lead of more than one unit over indexes 0, 2, 4
                                // and 5. If none of these branches decides, the loop reads one
                                // more character and tries again.
                                if (costs[1] + 1 < costs[0] &&
                                        costs[1] + 1 < costs[5] &&
                                        costs[1] + 1 < costs[4] &&
                                        costs[1] + 1 < costs[2]) {

                                    if (costs[1] < costs[3]) {
                                        resultIndex = 1;
                                        break;
                                    } else if (costs[1] == costs[3]) {
                                        // on a tie, look ahead to choose between modes 1 and 3
                                        int tmpIndex = start + cnt + 1;
                                        for (; tmpIndex < msg.length(); tmpIndex++) {
                                            char charTmp = msg.charAt(tmpIndex);
                                            if (isSeparator(charTmp)) {
                                                return 3;
                                            } else if (!isTextChar(charTmp)) {
                                                break;
                                            }
                                        }
                                        resultIndex = 1;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Reached when index 5 is cheaper than index 0, or when none of
                            // indexes 1 to 4 is at the minimum.
                            resultIndex = 5;
                            break;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw e;
                    }
                }
            } else {
                byte[] arrayMinVotes = new byte[6];
                int[] integerMinCosts = new int[6];
                // At the end of the text the rounded minimum decides: index 0 if it reaches the
                // minimum, else a sole minimum at 5, 4, 2 or 3 in that order, else index 1.
                int minCostsCount = fillMinCounts(costsOfTable, integerMinCosts, Integer.MAX_VALUE, arrayMinVotes);
                int sumOfMinCost = sumCounts(arrayMinVotes);
                try {
                    if (ArrayUtil.isValidIndex(integerMinCosts, 0) && integerMinCosts[0] == minCostsCount) {
                        resultIndex = 0;
                        break;
                    } else if (sumOfMinCost == 1 && ArrayUtil.isValidIndex(arrayMinVotes, 5) && arrayMinVotes[5] > 0) {
                        resultIndex = 5;
                        break;
                    } else if (sumOfMinCost == 1 && ArrayUtil.isValidIndex(arrayMinVotes, 4) && arrayMinVotes[4] > 0) {
                        resultIndex = 4;
                        break;
                    } else if (sumOfMinCost == 1 && ArrayUtil.isValidIndex(arrayMinVotes, 2) && arrayMinVotes[2] > 0) {
                        resultIndex = 2;
                        break;
                    } else if (sumOfMinCost == 1 && ArrayUtil.isValidIndex(arrayMinVotes, 3) && arrayMinVotes[3] > 0) {
                        resultIndex = 3;
                        break;
                    } else {
                        resultIndex = 1;
                        break;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw e;
                }
            }
        }
        return resultIndex;
    }

    /**
     * Adds the six vote entries, giving how many indexes share the minimum.
     */
    private static int sumCounts(byte[] array) {
        int sum = 0;
        for (int i = 0; i < 6; i++) {
            sum += array[i];
        }
        return sum;
    }

    /**
     * Rounds each cost up into counts and keeps a running minimum, which it returns. A new minimum
     * clears earlier votes, so only indexes equal to the final minimum end with a vote of 1. For
     * rounded costs 2, 4, 2, 6, 6, 6 it returns 2 with votes 1, 0, 1, 0, 0, 0.
     */
    private static int fillMinCounts(float[] costs, int[] counts, int minCount, byte[] votes) {
        Arrays.fill(votes, (byte) 0);
        for (int i = 0; i < 6; ++i) {
            counts[i] = (int) Math.ceil(costs[i]);
            if (minCount > counts[i]) {
                minCount = counts[i];
                Arrays.fill(votes, (byte) 0);
            }
            if (minCount == counts[i]) {
                ++votes[i];
            }
        }
        return minCount;
    }

    /**
     * Returns the codeword string: the data from the mode encoders, followed by padding up to the
     * capacity of the block the context selects.
     */
    public static String encode(String msg, EncodingMode priority, DmDimension ptStart, DmDimension ptEnd) {
        // The array position is the mode index that getMark reports, so the order must follow
        // forMode's argument.
        DmModeEncoder[] tables = new DmModeEncoder[]{
                DmModeEncoder.forMode(0),
                DmModeEncoder.forMode(1),
                DmModeEncoder.forMode(2), DmModeEncoder.forMode(3), DmModeEncoder.forMode(4), DmModeEncoder.forMode(5)};

        DmEncoderContext encodeContext = new DmEncoderContext(msg);
        encodeContext.setEncodingMode(priority);
        encodeContext.setTables(ptStart, ptEnd);
        int tableNum = 0;
        // A message that starts and ends with one of two marker pairs gets a leading character,
        // 236 or 237, and encoding starts at mode index 2.
        if (msg.startsWith(XorStringDecoder.decode("").intern())
                && msg.endsWith(XorStringDecoder.decode("").intern())) {
            encodeContext.appendChar('\u00ec');
            encodeContext.setModeIndex(2);
            encodeContext.f += 7;
        } else if (msg.startsWith(XorStringDecoder.decode("").intern())
                && msg.endsWith(XorStringDecoder.decode("").intern())) {
            encodeContext.appendChar('\u00ed');
            encodeContext.setModeIndex(2);
            encodeContext.f += 7;
        }
        // Each pass lets the current mode encoder consume input. A mark of zero or more names the
        // next encoder and is then cleared, so it is not applied twice.
        while (encodeContext.hasMore()) {
            if (tableNum >= 0 && tableNum < 6)
                tables[tableNum].encode(encodeContext);
            if (encodeContext.getMark() >= 0) {
                tableNum = encodeContext.getMark();
                encodeContext.resetMark();
            }
        }
        // The length is taken before ensureBlockForOutput, which fixes the block whose data
        // capacity the padding must fill.
        int outputLength = encodeContext.outputLength();
        encodeContext.ensureBlockForOutput();
        int cachedDataLength = encodeContext.getCachedBlock().getDataCapacity();
        if (outputLength < cachedDataLength) {
            // When space remains and the last mode index is not 0, 4 or 5, 254 is appended, the
            // DataMatrix unlatch codeword.
            if (tableNum != 0 && tableNum != 5 && tableNum != 4) {
                encodeContext.appendChar((char) 254);
            }
        }
        StringBuilder output = encodeContext.getOutput();
        // The first pad is 129 as is; only the pads after it pass through offsetChar.
        if (output.length() < cachedDataLength)
            output.append((char) 129);

        // fill the remaining capacity with position-dependent pad characters
        while (output.length() < cachedDataLength) {
            char fillChar = offsetChar((char) 129, output.length() + 1);
            output.append(fillChar);
        }
        return encodeContext.getOutput().toString();
    }

    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isExtendedAscii(char ch) {
        return ch >= 128 && ch <= 255;
    }

    private static boolean isUpperOrDigit(char textChar) {
        return textChar == ' ' || (textChar >= '0' && textChar <= '9') || (textChar >= 'A' && textChar <= 'Z');
    }

    private static boolean isBasicAscii(char textChar) {
        // Space through '^' (32 to 94) is the cheap class for index 4.
        return textChar >= ' ' && textChar <= '^';
    }

    private static boolean isLowerOrDigit(char textChar) {
        return textChar == ' ' || (textChar >= '0' && textChar <= '9') || (textChar >= 'a' && textChar <= 'z');
    }

    private static boolean isTextChar(char textChar) {
        // Unlike isUpperOrDigit, this also accepts the separators '\r', '*' and '>'.
        return isSeparator(textChar) || textChar == ' ' || (textChar >= '0' && textChar <= '9') || (textChar >= 'A' && textChar <= 'Z');
    }

    private static boolean isSpecial(char textChar) {
        // Always false, so every character adds exactly one unit to index 5.
        return false;
    }

    private static boolean isSeparator(char textChar) {
        return textChar == '\r' || textChar == '*' || textChar == '>';
    }


}
