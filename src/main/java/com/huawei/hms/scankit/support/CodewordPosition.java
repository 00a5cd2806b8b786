/*
 * Holds a codeword's start and end span with its column and row, plus a derived slot that stays -1
 * until it is set directly or computed from the row and column.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

final class CodewordPosition {
    private final int start;
    private final int end;
    private final int column;
    private final int row;

    /**
     * Stays -1 until setSlot or computeSlot runs, and matchesSlot returns false while it is -1.
     */
    private int slot = -1;

    CodewordPosition(int start, int end, int column, int row) {
        this.start = start;
        this.end = end;
        this.column = column;
        this.row = row;
    }

    int getColumn() {
        return column;
    }

    boolean matchesColumn(int rsize) {
        if (rsize == -1) {
            return false;
        }

        // For example, rsize 5 gives (5 % 3) * 3 = 6, so only column 6 matches.
        int convert = (rsize%3)*3;
        return column == convert;
    }

    int getEnd() {
        return end;
    }

    void setSlot(int slot) {
        this.slot = slot;
    }

    int getSlot() {
        return this.slot;
    }

    int getStart() {
        return start;
    }

    int getRow() {
        return row;
    }

    int length() {
        return end - start;
    }

    boolean matchesSlot() {
        return matchesColumn(this.slot);
    }

    void computeSlot() {
        // Uses integer division, so row 45 and column 7 give 1 * 3 + 2 = 5.
        this.slot = (row / 30) *3 + (column / 3);
    }

    @Override
    public String toString() {
        return slot + XorStringDecoder.decode("").intern() + row;
    }

}
