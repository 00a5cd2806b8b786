/*
 * Exposes ZXing's DefaultPlacement to the writer: placeModules must run before isModuleSet reads
 * the bit at a column and row.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;

/**
 * DataMatrix module placement (ZXing's).
 */
final class DmPlacement extends DefaultPlacement {

    DmPlacement(CharSequence codewords, int columns, int rows) {
        super(codewords, columns, rows);
    }

    void placeModules() {
        place();
    }

    boolean isModuleSet(int column, int row) {
        return getBit(column, row);
    }
}
