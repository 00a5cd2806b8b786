/*
 * Contract for turning text into a barcode bitmap of a given format and size, with optional hints;
 * encoding failures are reported as WriterException.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public interface BarcodeWriter {
    BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException;
}
