package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/**
 * DATA_MATRIX writer: ZXing's writer does the work.
 */
public final class MatrixEncoder extends ZxingWriter {

    public MatrixEncoder() {
        super(BarcodeFormat.DATA_MATRIX);
    }
}
