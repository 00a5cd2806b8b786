package com.huawei.hms.scankit.p;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;

/**
 * DataMatrix module placement (ZXing's).
 */
final class DmPlacement extends DefaultPlacement {

    DmPlacement(CharSequence codewords, int columns, int rows) {
        super(codewords, columns, rows);
    }

    void a() {
        place();
    }

    boolean a(int column, int row) {
        return getBit(column, row);
    }
}
