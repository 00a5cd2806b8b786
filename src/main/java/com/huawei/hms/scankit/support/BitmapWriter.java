/*
 * Turns text into a barcode Bitmap. encodeBitmap checks size and contents, then picks a quiet-zone
 * margin, colours and encoding hints for the requested code type. It calls encode, which hands the
 * work to a writer chosen by BarcodeFormat and returns a BitMatrix. encodeBitmap paints that
 * matrix into ARGB pixels, overlays a centred logo for QR codes when one is given, and rescales
 * linear and PDF417 results toward the requested size. Size and content failures, caught encoding
 * errors and the final result are each passed to BuildBitmapReporter with a numbered code and the
 * same bundle of request parameters.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.util.ArrayUtils;
import com.huawei.hms.scankit.util.LogUtils;

import java.util.Hashtable;
import java.util.Map;

/**
 * Implements BarcodeWriter, so encode can be called directly with a BarcodeFormat, while
 * encodeBitmap adds validation, colouring and reporting around it.
 */
public final class BitmapWriter implements BarcodeWriter {

    /**
     * @param contents   The content to be encoded
     * @param codeType  Encoded code types
     * @param width      Encodes the width of an image in pixels. The value cannot be less than or equal to 0.
     * @param height     Encodes the height of an image in pixels. The value cannot be less than or equal to 0.
     * @param options    Drawing options
     * @return Bitmap
     * @throws WriterException If the size or contents are invalid, a logo is set for a non-QR format,
     *                         or encoding fails
     */
    public Bitmap encodeBitmap(String contents, int codeType, int width, int height, HmsBuildBitmapOption options)
            throws WriterException {
        // Built before any check so that every report call below, including the failure ones,
        // carries the caller's request parameters.
        final Bundle extBundle =
                com.huawei.hms.hmsscankit.BuildBitmapReporter.createBundle(contents, codeType, width, height, options);

        // Each side must lie in 1..5120 pixels. For example, a 600x6000 request fails here and is
        // reported as -1010 before any encoding.
        if (width <= 0 || height <= 0 || width > 5120 || height > 5120) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1010, null, extBundle);
            throw new WriterException(XorStringDecoder.decode("")
                    .intern());
        }

        // Null or empty contents are rejected and reported as -1011.
        if (TextUtils.isEmpty(contents)) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1011, null, extBundle);
            throw new WriterException(XorStringDecoder.decode("")
                    .intern());
        }
        // Length is counted in chars, and the same 2953 limit applies to every code type; longer
        // input is reported as -1012.
        if (contents.length() > 2953) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1012, null, extBundle);
            throw new WriterException(XorStringDecoder.decode("")
                    .intern());
        }
        Bitmap bitmap = null;
        // Quiet-zone margin, later passed to the writer as the MARGIN hint. QR keeps 1 and PDF417
        // scales with width (600 px gives 20). The linear formats use 6, and Aztec, Data Matrix
        // and unknown types keep 1.
        int margin = 1;
        if (codeType == HmsScanBase.QRCODE_SCAN_TYPE) {
            margin = 1;
        } else if (codeType == HmsScanBase.PDF417_SCAN_TYPE) {
            margin = width / 30;
        } else if (codeType == HmsScanBase.EAN13_SCAN_TYPE
                || codeType == HmsScanBase.EAN8_SCAN_TYPE
                || codeType == HmsScanBase.CODE39_SCAN_TYPE
                || codeType == HmsScanBase.CODE93_SCAN_TYPE
                || codeType == HmsScanBase.CODE128_SCAN_TYPE
                || codeType == HmsScanBase.CODABAR_SCAN_TYPE
                || codeType == HmsScanBase.ITF14_SCAN_TYPE
                || codeType == HmsScanBase.UPCCODE_A_SCAN_TYPE
                || codeType == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
            margin = 6;
        }

        // Default colours as ARGB ints: opaque black for set modules and an opaque near-white for
        // the background.
        int bitmapColor = -16777216;
        int backgroundColor = -197381;

        // Read only by the QR branches below, including the fallback used for unknown types.
        String qrErrorCorrection = ErrorCorrectionLevel.DEFAULT.toString();

        if (options != null) {
            // An option equal to 1 counts as unset, so it cannot replace a format default such as
            // 6 for the linear codes. Any other value, including 0, replaces the default.
            if (options.margin != 1) {
                margin = options.margin;
            }
            // -1 is the unset marker for both colours, so the defaults stay when an option holds
            // -1.
            if (options.bimapColor != -1) {
                bitmapColor = options.bimapColor;
            }
            if (options.bitmapBackgroundColor != -1) {
                backgroundColor = options.bitmapBackgroundColor;
            }
            // Without a level in the options, the default level's string form is used; otherwise
            // the option's value string goes into the hint.
            if (options.QRErrorCorrection == null) {
                qrErrorCorrection = ErrorCorrectionLevel.DEFAULT.toString();
            } else {
                qrErrorCorrection = options.QRErrorCorrection.value;
            }
        }

        final Hashtable<EncodeHintType, Object> hint = new Hashtable<>();
        // Set for PDF417 and every linear format; only then may the rendered bitmap be rescaled
        // toward the requested size.
        boolean needCutBitmap = false;

        hint.put(EncodeHintType.CHARACTER_SET, XorStringDecoder.decode("").intern());
        hint.put(EncodeHintType.MARGIN, margin);
        BarcodeFormat barcodeFormat;
        // Maps the public scan type to a BarcodeFormat. Any type not listed, such as an
        // unrecognised int, is encoded as a QR code with the chosen error correction level.
        if (codeType == HmsScanBase.AZTEC_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.AZTEC;
        } else if (codeType == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.DATA_MATRIX;
        } else if (codeType == HmsScanBase.PDF417_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.PDF_417;
            needCutBitmap = true;
            // PDF417 gets a fixed error correction value of 2 through ERROR_CORRECTION, while QR
            // uses the separate ERROR_CORRECTION_LEVEL string hint.
            hint.put(EncodeHintType.ERROR_CORRECTION, 2);
        } else if (codeType == HmsScanBase.QRCODE_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.QR_CODE;
            hint.put(EncodeHintType.ERROR_CORRECTION_LEVEL, qrErrorCorrection);
        } else if (codeType == HmsScanBase.CODABAR_SCAN_TYPE) {
            needCutBitmap = true;
            barcodeFormat = BarcodeFormat.CODABAR;
        } else if (codeType == HmsScanBase.CODE39_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.CODE_39;
            needCutBitmap = true;
        } else if (codeType == HmsScanBase.CODE93_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.CODE_93;
            needCutBitmap = true;
        } else if (codeType == HmsScanBase.CODE128_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.CODE_128;
            needCutBitmap = true;
        } else if (codeType == HmsScanBase.EAN8_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.EAN_8;
            needCutBitmap = true;
        } else if (codeType == HmsScanBase.EAN13_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.EAN_13;
            needCutBitmap = true;
        } else if (codeType == HmsScanBase.ITF14_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.ITF;
            needCutBitmap = true;
        } else if (codeType == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.UPC_A;
            needCutBitmap = true;
        } else if (codeType == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
            barcodeFormat = BarcodeFormat.UPC_E;
            needCutBitmap = true;
        } else {
            barcodeFormat = BarcodeFormat.QR_CODE;
            hint.put(EncodeHintType.ERROR_CORRECTION_LEVEL, qrErrorCorrection);
        }

        // A logo is allowed only on QR codes, including the fallback for unknown types. This check
        // throws before the try block, so no report call is made for it.
        final boolean isLogoNull = (options == null || options.logoBitmap == null);
        if (!isLogoNull && barcodeFormat != BarcodeFormat.QR_CODE) {
            throw new WriterException(XorStringDecoder.decode("")
                    .intern());
        }

        try {
            if (barcodeFormat == BarcodeFormat.QR_CODE && options != null) {
                if (options.logoBitmap != null) {
                    // With a logo, the level is forced to HIGH, replacing any level from the
                    // options, and LOGO_ENABLED is added for the writer to read.
                    hint.put(EncodeHintType.ERROR_CORRECTION_LEVEL, ErrorCorrectionLevel.HIGH.toString());
                    hint.put(EncodeHintType.LOGO_ENABLED, true);
                    final BitMatrix newmatrix = encode(contents, barcodeFormat, width, height, hint);
                    // A null matrix makes the method return null without any report call.
                    if (newmatrix == null) {
                        return null;
                    }
                    // The logo square is about a quarter of the code width. For a matrix 400 wide
                    // with margin 1, halfWidth is (400 - 2) / 8 = 49, so the logo spans 98 px
                    // centred on (200, midY).
                    final int halfWidth = (newmatrix.getWidth() - 2 * margin) / 8;
                    final int mid = newmatrix.getWidth() / 2;
                    final int midY = newmatrix.getHeight() / 2;
                    final Matrix matrix = new Matrix();
                    // Scales each axis independently to 2 * halfWidth, so a 200x100 logo with
                    // halfWidth 49 is scaled by 0.49 and 0.98, becomes 98x98 and loses its aspect
                    // ratio.
                    matrix.setScale(2f * halfWidth / options.logoBitmap.getWidth(),
                            2f * halfWidth / options.logoBitmap.getHeight());
                    final Bitmap logoBitmap = Bitmap.createBitmap(options.logoBitmap, 0, 0,
                            options.logoBitmap.getWidth(), options.logoBitmap.getHeight(), matrix, false);
                    // This path fills exactly the requested width x height, reading the matrix at
                    // each of those points, and does not rescale afterwards.
                    final int[] pixels = new int[width * height];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            // The bounds are strict. With mid 200 and halfWidth 49, x runs
                            // 152..248, and x - mid + halfWidth maps that to logo columns 1..97,
                            // inside the 98 px logo.
                            if (x > mid - halfWidth && x < mid + halfWidth && y > midY - halfWidth
                                    && y < midY + halfWidth) {
                                pixels[y * width + x] = logoBitmap.getPixel(x - mid + halfWidth,
                                        y - midY + halfWidth);
                            } else {
                                // Outside the logo square, each set module takes bitmapColor and
                                // each clear one takes backgroundColor.
                                if (newmatrix.get(x, y)) {
                                    pixels[y * width + x] = bitmapColor;
                                } else {
                                    pixels[y * width + x] = backgroundColor;
                                }
                            }
                        }
                    }
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                } else {
                    final BitMatrix matrixTemp = encode(contents, barcodeFormat, width, height, hint);
                    if (matrixTemp == null) {
                        return null;
                    }
                    // Here the bitmap takes the matrix's own size, which may differ from the
                    // requested one.
                    final int matrixWidth = matrixTemp.getWidth();
                    final int matrixHeight = matrixTemp.getHeight();
                    final int[] pixels = new int[matrixWidth * matrixHeight];
                    for (int y = 0; y < matrixHeight; y++) {
                        for (int x = 0; x < matrixWidth; x++) {
                            if (matrixTemp.get(x, y)) {
                                pixels[y * matrixWidth + x] = bitmapColor;
                            } else {
                                pixels[y * matrixWidth + x] = backgroundColor;
                            }
                        }
                    }
                    bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
                    final float ratioX = matrixWidth * 1.0f / width;
                    final float ratioY = matrixHeight * 1.0f / height;
                    if (ratioX != 1f && ratioY != 1f && needCutBitmap) {
                        if (ratioX > ratioY) {
                            bitmap = ArrayUtils.scaleBitmap(bitmap, width, (int) (matrixHeight / ratioX));
                        } else {
                            bitmap = ArrayUtils.scaleBitmap(bitmap, (int) (matrixWidth / ratioY), height);
                        }
                    } else {
                        LogUtils.log(XorStringDecoder.decode("").intern(),
                                XorStringDecoder.decode("").intern());
                    }
                }
            } else {
                // Codes without a logo
                final BitMatrix matrix = encode(contents, barcodeFormat, width, height, hint);
                // This branch serves every non-QR format and QR calls made with null options. A
                // null matrix returns null without a report.
                if (matrix == null) {
                    return null;
                }
                // The bitmap first takes the matrix's own size, and pixels are stored row by row
                // at index y * matrixWidth + x.
                final int matrixWidth = matrix.getWidth();
                final int matrixHeight = matrix.getHeight();
                final int[] pixels = new int[matrixWidth * matrixHeight];
                for (int y = 0; y < matrixHeight; y++) {
                    for (int x = 0; x < matrixWidth; x++) {
                        if (matrix.get(x, y)) {
                            pixels[y * matrixWidth + x] = bitmapColor;
                        } else {
                            pixels[y * matrixWidth + x] = backgroundColor;
                        }

                    }
                }
                bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

                final float ratioX = matrixWidth * 1.0f / width;
                final float ratioY = matrixHeight * 1.0f / height;
                // Rescaling happens only for formats with needCutBitmap and only when both axes
                // differ from the request; the larger ratio decides which side is pinned. For
                // example, a 400x200 matrix requested at 300x300 gives ratioX 1.33 and ratioY
                // 0.67, so the target is 300 wide and (int) (200 / 1.33) = 150 high, which keeps
                // the aspect ratio.
                if (ratioX != 1f && ratioY != 1f && needCutBitmap) {
                    if (ratioX > ratioY) {
                        bitmap = ArrayUtils.scaleBitmap(bitmap, width, (int) (matrixHeight / ratioX));
                    } else {
                        bitmap = ArrayUtils.scaleBitmap(bitmap, (int) (matrixWidth / ratioY), height);
                    }
                } else {
                    // Otherwise the bitmap keeps the matrix size and only a log entry is written.
                    LogUtils.log(XorStringDecoder.decode("").intern(),
                            XorStringDecoder.decode("").intern());
                }
            }
        } catch (OutOfMemoryError e) {
            // Each failure kind has its own report code: -1014 for out of memory, -1016 for an
            // illegal argument and -1013 for anything else. The bitmap reported is whatever was
            // assigned before the failure, often null.
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1014, bitmap, extBundle);
            throw new WriterException(e.getMessage());
        } catch (IllegalArgumentException iae) {
            // Also catches the exception encode throws for a format it has no case for, and passes
            // the format name on in the new WriterException.
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1016, bitmap, extBundle);
            throw new WriterException(iae.getMessage(), barcodeFormat.toString());
        } catch (Exception e) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1013, bitmap, extBundle);
            throw new WriterException(e.getMessage(), barcodeFormat.toString());
        }

        // -1015 marks a run that finished without a bitmap and 0 marks success; the bitmap is
        // passed along in both cases.
        if (bitmap == null) {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(-1015, bitmap, extBundle);
        } else {
            com.huawei.hms.hmsscankit.BuildBitmapReporter.report(0, bitmap, extBundle);
        }
        return bitmap;
    }

    /**
     * Chooses one writer per BarcodeFormat and forwards all arguments unchanged. A new writer
     * instance is created on each call. Formats without a case, and a null format reaching the
     * switch, end in an exception.
     */
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                            int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {

        BarcodeWriter encoder;
        switch (format) {
            case AZTEC:
                encoder = new AztecWriter();
                break;
            case CODABAR:
                encoder = new CodabarWriter();
                break;
            case CODE_39:
                encoder = new com.huawei.hms.scankit.p.Code39Writer();
                break;
            case CODE_93:
                encoder = new Code93Writer();
                break;
            case CODE_128:
                encoder = new Code128Writer();
                break;
            case EAN_8:
                encoder = new Ean8Writer();
                break;
            case EAN_13:
                encoder = new Ean13Writer();
                break;
            case ITF:
                encoder = new Itf2of5Writer();
                break;
            case PDF_417:
                encoder = new QrEncoder();
                break;
            case QR_CODE:
                encoder = new CodeWriter();
                break;
            case DATA_MATRIX:
                encoder = new MatrixEncoder();
                break;
            case UPC_A:
                encoder = new ScanCodeWriter();
                break;
            case UPC_E:
                encoder = new UpcEWriter();
                break;
            default:
                // The format is appended to the message, so encodeBitmap's
                // IllegalArgumentException handler reports this case as -1016.
                throw new IllegalArgumentException(XorStringDecoder.decode("")
                        .intern() + format);
        }

        return encoder.encode(contents, format, width, height, hints);
    }
}
