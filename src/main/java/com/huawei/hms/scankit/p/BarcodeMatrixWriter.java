/*
 * Declares the writer call: text, format, target width and height, and keyed hints produce a
 * WriterBitMatrix.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * A p-side barcode writer.
 */
public interface BarcodeMatrixWriter {
    WriterBitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintKey, ?> hints);
}
