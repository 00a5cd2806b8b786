/*
 * Binds ZxingWriter to UPC_E, so encode rejects every other format with IllegalArgumentException.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/**
 * UPC_E writer: ZXing's writer does the work.
 */
public final class UpcEWriter extends ZxingWriter {

    public UpcEWriter() {
        super(BarcodeFormat.UPC_E);
    }
}
