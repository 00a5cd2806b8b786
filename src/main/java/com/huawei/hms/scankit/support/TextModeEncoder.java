/*
 * Searches for the cheapest encoding of a byte array over five character modes, keeping a set of
 * candidate EncoderState objects instead of making one greedy choice. encode walks the input once,
 * sending each byte through stepAll and each recognized two-byte pair through transitionAll. Both
 * expand every candidate into its possible next states and drop those beaten by another in
 * removeDominated. The static tables charModeTable and latchTable decide which transitions exist,
 * and at the end the lowest-cost state writes the bits.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.util.ArrayUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TextModeEncoder {

    static final int ALPHA = 0;

    static final int LOWER = 1;

    static final int DIGIT = 2;

    static final int PUNCT = 3;

    static final int MIXED = 4;

    static final String[] modeNames = {
        XorStringDecoder.decode("").intern(),
        XorStringDecoder.decode("").intern(),
        XorStringDecoder.decode("").intern(),
        XorStringDecoder.decode("").intern(),
        XorStringDecoder.decode("").intern(),
    };

    static final int[][] EMPTY_TABLE = new int[][]{};

    /**
     * Indexed [mode][unsigned byte]; a positive entry is that byte's code in the mode and 0 means
     * the mode has no direct code for it. Example: 'C' in ALPHA is 'C' - 'A' + 2 = 4.
     */
    private static final int[][] charModeTable;

    /**
     * Indexed [fromMode][toMode]; -1 marks a pair with no entry, and only entries of 0 or more let
     * addCharTransitions try an escaped switch.
     */
    static final int[][] latchTable;

    private final byte[] input;

    public TextModeEncoder(byte[] input) {
        this.input = input;
    }

    /**
     * Each incoming state removes the kept states it beats until the scan meets a kept state that
     * beats it. At that point it is dropped, but the removals already made still stand. States
     * where neither is better than the other are both kept, so input order can change the result.
     */
    private static Collection<EncoderState> removeDominated(Iterable<EncoderState> states) {
        List<EncoderState> newStates = new LinkedList<EncoderState>();
        for (EncoderState newState : states) {
            boolean add = true;
            Iterator<EncoderState> iterator = newStates.iterator();
            while (iterator.hasNext()) {
                EncoderState oldState = iterator.next();
                if (oldState.isBetterThan(newState)) {
                    add = false;
                    break;
                }
                if (newState.isBetterThan(oldState)) {
                    iterator.remove();
                }
            }
            if (add) {
                newStates.add(newState);
            }
        }

        return newStates;
    }

    private Collection<EncoderState> stepAll(Iterable<EncoderState> states, int pos) {
        Collection<EncoderState> newStates = new LinkedList<EncoderState>();
        for (EncoderState state : states) {
            addCharTransitions(state, pos, newStates);
        }
        return removeDominated(newStates);
    }

    /**
     * The newMode argument receives the pair code from encode (2 to 5), not a mode constant, and
     * serves as the code value in each transition.
     */
    private static Collection<EncoderState> transitionAll(Iterable<EncoderState> states, int pos, int newMode) {
        Collection<EncoderState> newStates = new LinkedList<EncoderState>();
        for (EncoderState state : states) {
            addLatchTransitions(state, pos, newMode, newStates);
        }
        return removeDominated(newStates);
    }

    // Adds the states that encode the two-character pair at pos as a single code
    private static void addLatchTransitions(EncoderState state, int pos, int newMode, Collection<EncoderState> result) {

        EncoderState latchState = state.closeSegment(pos);

        result.add(latchState.switchMode(MIXED, newMode));

        if (state.getMode() != MIXED) {
            result.add(latchState.appendEscaped(MIXED, newMode));
        }

        // Example: for pair code 3 the DIGIT codes are 16 - 3 = 13, the code of '.', then 1, the
        // code of space; pair code 4 gives 12, the code of ','.
        if (newMode == PUNCT || newMode == MIXED) {
            result.add(latchState.switchMode(DIGIT, 16 - newMode).switchMode(DIGIT, 1));
        }

        // Unlike the branches above, this keeps the current segment open instead of closing it at
        // pos.
        if (state.getCount() > 0) {
            // Append both characters of the pair to the current segment
            EncoderState newState = state.appendChar(pos).appendChar(pos + 1);
            result.add(newState);
        }
    }

    private void addCharTransitions(EncoderState state, int pos, Collection<EncoderState> result) {
        if (!ArrayUtils.isValidIndex(input, pos)) {
            return;
        }

        // Masking gives 0 to 255, so bytes at or above 0x80 index the table instead of going
        // negative.
        char c = (char) (input[pos] & 0xFF);

        // True when the current mode has a direct code for c; latching is then limited to the
        // current mode or DIGIT and escaped switches are blocked. When false, every mode that has
        // c is tried by latching and, where latchTable allows, by escaping.
        boolean isASCII = ArrayUtils.isValidIndex(charModeTable, state.getMode())
                && ArrayUtils.isValidIndex(charModeTable[state.getMode()], c)
                && charModeTable[state.getMode()][c] > 0;
        EncoderState latchState = null; // Only create when needed
        for (int mode = 0; mode <= MIXED; mode++) {
            int charInMode;
            if (ArrayUtils.isValidIndex(charModeTable, mode) && ArrayUtils.isValidIndex(charModeTable[mode], c)) {
                charInMode = charModeTable[mode][c];
            } else {
                charInMode = 0;
            }
            if (charInMode > 0) {
                if (latchState == null) {
                    latchState = state.closeSegment(pos);
                }
                // Try generating the character by latching to its mode
                if (!isASCII || mode == state.getMode() || mode == DIGIT) {
                    EncoderState newState = latchState.switchMode(mode, charInMode);
                    result.add(newState);
                }
                if (!isASCII) {
                    if (latchTable[state.getMode()][mode] >= 0) {
                        // Try generating the character by switching to its mode quickly
                        EncoderState newState = latchState.appendEscaped(mode, charInMode);
                        result.add(newState);
                    }
                }
            }
        }

        // The character is also appended to the open segment when the current mode's row covers c
        // and either the state's count is positive or the mode has no direct code for c.
        if (ArrayUtils.isValidIndex(charModeTable, state.getMode())
                && ArrayUtils.isValidIndex(charModeTable[state.getMode()], c)
                && (state.getCount() > 0 || charModeTable[state.getMode()][c] == 0)) {
            result.add(state.appendChar(pos));
        }
    }

    public BitArray encode() {
        // Starts from a single initial state, so empty input yields INITIAL_STATE's own encoding.
        Collection<EncoderState> states = Collections.singletonList(EncoderState.INITIAL_STATE);

        for (int index = 0; index < input.length; index++) {
            int pairCode;
            // The last byte sees nextChar 0, so a pair can never start there.
            int nextChar = index + 1 < input.length ? input[index + 1] : 0;
            // Pair codes: CR LF gives 2, ". " 3, ", " 4 and ": " 5; any other byte gives 0 and is
            // stepped alone.
            switch (input[index]) {
                case '\r':
                    pairCode = nextChar == '\n' ? 2 : 0;
                    break;
                case '.':
                    pairCode = nextChar == ' ' ? 3 : 0;
                    break;
                case ',':
                    pairCode = nextChar == ' ' ? 4 : 0;
                    break;
                case ':':
                    pairCode = nextChar == ' ' ? 5 : 0;
                    break;
                default:
                    pairCode = 0;
                    break;
            }
            if (pairCode > 0) {
                states = transitionAll(states, index, pairCode);
                // Skips the pair's second byte, so for ". x" the next step handles 'x' directly.
                index++;
            } else {
                states = stepAll(states, index);
            }
        }

        // Collections.min throws NoSuchElementException if no candidate state is left.
        EncoderState minState = (EncoderState) Collections.min(states, new ArcCostComparator());
        return minState.encode(this.input);
    }

    static {
        // Space has code 1 in ALPHA, LOWER and DIGIT and letters or digits start at 2, so 'A' is
        // 2, 'Z' 27, '0' 2 and '9' 11, followed by ',' 12 and '.' 13.
        charModeTable = new int[5][256];
        charModeTable[0][' '] = 1;
        for (int c = 'A'; c <= 'Z'; c++) {
            charModeTable[0][c] = c - 'A' + 2;
        }
        charModeTable[1][' '] = 1;
        for (int c = 'a'; c <= 'z'; c++) {
            charModeTable[1][c] = c - 'a' + 2;
        }
        charModeTable[2][' '] = 1;
        for (int c = '0'; c <= '9'; c++) {
            charModeTable[2][c] = c - '0' + 2;
        }
        charModeTable[2][','] = 12;
        charModeTable[2]['.'] = 13;
        int[] punctTable = {};
        for (int i = 0; i < 28; i++) {
            charModeTable[3][punctTable[i]] = i;
        }
        int[] mixedTable = {};
        for (int i = 0; i < 31; i++) {
            if (mixedTable[i] > 0) {
                charModeTable[4][mixedTable[i]] = i;
            }
        }

        latchTable = new int[6][6];
        for (int[] row : latchTable) {
            Arrays.fill(row, -1);
        }
        try {
            if (ArrayUtils.isValidIndex(latchTable, ALPHA) && ArrayUtils.isValidIndex(latchTable[ALPHA], MIXED)) {
                latchTable[ALPHA][MIXED] = 0;
            }
            if (ArrayUtils.isValidIndex(latchTable, LOWER) && ArrayUtils.isValidIndex(latchTable[LOWER], MIXED)) {
                latchTable[LOWER][MIXED] = 0;
            }
            if (ArrayUtils.isValidIndex(latchTable, LOWER) && ArrayUtils.isValidIndex(latchTable[LOWER], ALPHA)) {
                latchTable[LOWER][ALPHA] = 28;
            }
            if (ArrayUtils.isValidIndex(latchTable, PUNCT) && ArrayUtils.isValidIndex(latchTable[PUNCT], MIXED)) {
                latchTable[PUNCT][MIXED] = 0;
            }
            if (ArrayUtils.isValidIndex(latchTable, DIGIT) && ArrayUtils.isValidIndex(latchTable[DIGIT], MIXED)) {
                latchTable[DIGIT][MIXED] = 0;
            }
            if (ArrayUtils.isValidIndex(latchTable, DIGIT) && ArrayUtils.isValidIndex(latchTable[DIGIT], ALPHA)) {
                latchTable[DIGIT][ALPHA] = 15;
            }
        }catch (ArrayIndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    /**
     * Orders states by ascending getCost, which is the order Collections.min in encode uses.
     */
    static class ArcCostComparator<State> implements Comparator<EncoderState> {
        @Override
        public int compare(EncoderState a, EncoderState b) {
            return a.getCost() - b.getCost();
        }
    }
}
