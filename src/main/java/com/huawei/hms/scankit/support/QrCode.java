/*
 * Holds the outcome of one QR encoding: error correction level, mode, version, mask pattern and
 * the finished module matrix, filled in through setters and read back through getMatrix and
 * toString.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

public final class QrCode {

    /**
     * Typed as ErrorCorrectionLevel; set through setCharset and printed by toString.
     */
    private ErrorCorrectionLevel charset;
    /**
     * -1 marks a mask that has not been chosen yet, and isValidMaskPattern rejects it.
     */
    private int maskPattern = -1;
    private Mode mode;
    private Version version;
    private ByteCellMatrix matrix;

    /**
     * Valid masks are 0 through 7, so both -1 and 8 return false.
     */
    public static boolean isValidMaskPattern(final int maskPattern) {
        return maskPattern >= 0 && maskPattern < 8;
    }


    public ByteCellMatrix getMatrix() {
        return matrix;
    }

    public void setMatrix(ByteCellMatrix matrix) {
        this.matrix = matrix;
    }

    public void setCharset(ErrorCorrectionLevel charset) {
        this.charset = charset;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setMaskPattern(int maskPattern) {
        this.maskPattern = maskPattern;
    }

    @Override
    public String toString() {
        // Appends fixed labels with each field in the order mode, charset, version, mask. Fields
        // still unset print as null, and an unset mask prints as -1. The matrix is not included.
        final StringBuilder result = new StringBuilder(200);
        result.append(XorStringDecoder.decode("")
                .intern());
        result.append(XorStringDecoder.decode("")
                .intern());
        result.append(mode);
        result.append(XorStringDecoder.decode("")
                .intern());
        result.append(charset);
        result.append(XorStringDecoder.decode("")
                .intern());
        result.append(version);
        result.append(XorStringDecoder.decode("")
                .intern());
        result.append(maskPattern);
        result.append(XorStringDecoder.decode("")
                .intern());

        return result.toString();
    }
}
