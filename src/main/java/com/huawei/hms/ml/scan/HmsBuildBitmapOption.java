/*
 * Mutable bag of public fields read when drawing a barcode. QRErrorCorrection stays null until a
 * level is chosen.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/**
 * Drawing options of a barcode image: margin, colours, logo and QR error correction; unset values are 1 / -1.
 */
public class HmsBuildBitmapOption {

    public int margin = 1;

    public int bimapColor = -1;

    public int bitmapBackgroundColor = -1;

    public Bitmap logoBitmap;

    public ErrorCorrectionLevel QRErrorCorrection;

    public enum ErrorCorrectionLevel {
        L, M, Q, H;

        /**
         * Equals the constant's name, so M.value is "M".
         */
        public final String value = name();
    }
}
