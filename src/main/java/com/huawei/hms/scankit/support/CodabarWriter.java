/*
 * Binds the shared ZxingWriter to the CODABAR format; the constructor is the whole class.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/**
 * CODABAR writer: ZXing's writer does the work.
 */
public final class CodabarWriter extends ZxingWriter {

    public CodabarWriter() {
        super(BarcodeFormat.CODABAR);
    }
}
