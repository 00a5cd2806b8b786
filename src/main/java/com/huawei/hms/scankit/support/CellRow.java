/*
 * Keeps one codeword slot per image row; getCells returns the array itself, so callers fill it in
 * place.
 */
package com.huawei.hms.scankit.support;

/**
 * One column of a PDF417 symbol: the codeword found on each image row, or null.
 */
class CellRow {

    private final CodewordPosition[] cells;

    CellRow(int rows) {
        cells = new CodewordPosition[rows];
    }

    final CodewordPosition[] getCells() {
        return cells;
    }
}
