/*
 * Immutable set of four limits whose field names differ from the constructor's parameters: left
 * holds minCols, right maxCols, top minRows and bottom maxRows.
 */
package com.huawei.hms.scankit.support;

/**
 * Column and row limits of a PDF417 symbol.
 */
public final class QuietZone {

    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public QuietZone(int minCols, int maxCols, int minRows, int maxRows) {
        this.left = minCols;
        this.right = maxCols;
        this.top = minRows;
        this.bottom = maxRows;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
