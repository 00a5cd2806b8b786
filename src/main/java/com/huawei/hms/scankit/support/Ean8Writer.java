package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/**
 * EAN_8 writer: ZXing's writer does the work.
 */
public final class Ean8Writer extends ZxingWriter {

    public Ean8Writer() {
        super(BarcodeFormat.EAN_8);
    }
}
