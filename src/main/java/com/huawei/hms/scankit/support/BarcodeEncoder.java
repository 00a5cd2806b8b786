/*
 * Wraps ZXing's PDF417 encoder. The setters pass options to it, generate builds the symbol, and
 * getMatrix returns the built matrix, so the setters must run before generate. ZXing's
 * WriterException is turned into this package's WriterException with the same message.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.pdf417.encoder.BarcodeMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;
import com.huawei.hms.hmsscankit.WriterException;

import java.nio.charset.Charset;

/**
 * PDF417 encoder: ZXing's PDF417 builds the symbol.
 */
final class BarcodeEncoder {

    private final PDF417 pdf417 = new PDF417();

    void generate(String contents, int errorCorrectionLevel) throws WriterException {
        try {
            pdf417.generateBarcodeLogic(contents, errorCorrectionLevel);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
    }

    BarcodeMatrix getMatrix() {
        return pdf417.getBarcodeMatrix();
    }

    void setGs1Format(boolean compact) {
        pdf417.setCompact(compact);
    }

    void setEncodingMode(Pdf417Compaction mode) {
        // The mode is matched by name, so a Pdf417Compaction constant with no Compaction constant
        // of the same name throws IllegalArgumentException.
        pdf417.setCompaction(Compaction.valueOf(mode.name()));
    }

    void setQuietZone(int minCols, int maxCols, int minRows, int maxRows) {
        // The arguments are reordered into ZXing's order: max columns, min columns, max rows, min
        // rows.
        pdf417.setDimensions(maxCols, minCols, maxRows, minRows);
    }

    void setCharacterSet(Charset charset) {
        pdf417.setEncoding(charset);
    }
}
