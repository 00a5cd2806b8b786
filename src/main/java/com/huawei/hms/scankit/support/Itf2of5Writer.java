/*
 * Ties the generic ZxingWriter to the ITF format; all encoding happens in the superclass.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

/**
 * ITF writer: ZXing's writer does the work.
 */
public final class Itf2of5Writer extends ZxingWriter {

    public Itf2of5Writer() {
        super(BarcodeFormat.ITF);
    }
}
