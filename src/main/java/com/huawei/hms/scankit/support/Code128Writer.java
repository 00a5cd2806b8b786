/*
 * Binds the shared ZxingWriter to the CODE_128 format; the constructor is the whole class.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/**
 * CODE_128 writer: ZXing's writer does the work.
 */
public final class Code128Writer extends ZxingWriter {

    public Code128Writer() {
        super(BarcodeFormat.CODE_128);
    }
}
