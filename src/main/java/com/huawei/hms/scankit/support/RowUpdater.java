/*
 * Filters the cells of a row-indicator column: update walks the inherited cells once, computes
 * each codeword's slot, and empties every cell that fails matchesSlot or lies outside the symbol.
 */
package com.huawei.hms.scankit.support;

/**
 * A row-indicator column of a PDF417 symbol, whose codewords tell their own row numbers.
 */
final class RowUpdater extends CellRow {

    RowUpdater(int rows) {
        super(rows);
    }

    // Gives each codeword its row number, and drops the codewords whose row does not fit the column or the symbol.
    void update(MatrixConfig config) {
        CodewordPosition[] cells = getCells();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null) {
                continue;
            }
            cells[i].computeSlot();
            // A slot must be below the height, so a height of 10 keeps slots 0 to 9 and empties a
            // cell at slot 10.
            if (!cells[i].matchesSlot() || cells[i].getSlot() >= config.getHeight()) {
                cells[i] = null;
            }
        }
    }
}
