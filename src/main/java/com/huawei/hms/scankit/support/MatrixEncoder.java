/*
 * Adapts the BarcodeWriter interface to DataMatrixWriter, changing only the type of the hint map.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.EncodeHintKey;
import com.huawei.hms.scankit.p.DataMatrixWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * The DataMatrix writer of BitmapWriter: the p-side writer DataMatrixWriter does the work.
 */
public final class MatrixEncoder implements BarcodeWriter {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) {
        // A new DataMatrixWriter is made for each call, so no writer state is shared between
        // calls. Hints are copied into a new HashMap, and null hints pass on as null.
        return new DataMatrixWriter().encode(contents, format, width, height, hints == null ? null : new HashMap<EncodeHintKey, Object>(hints));
    }
}
