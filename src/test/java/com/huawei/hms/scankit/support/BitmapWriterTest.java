/*
 * Round-trips BitmapWriter output through the ZXing reader. The read overloads turn an Android
 * Bitmap, or a BitMatrix, into ARGB pixels and decode them with the PURE_BARCODE hint. Tests cover
 * EAN-13 and UPC-A check digits, a QR error-correction hint, PDF417 and Aztec, and a QR fitted
 * below its default margins. They also check PDF417 numeric compaction and the refusal of empty
 * contents or a zero height.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BitmapWriterTest {

    private static Result read(int width, int height, int[] pixels) throws Exception {
        // PURE_BARCODE tells the reader the image holds only an unrotated code, which is what the
        // writer draws.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true));
    }

    private static Result read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so row y starts at index y * width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return read(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    private static Result read(BitMatrix matrix) throws Exception {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become opaque black and clear ones opaque white. For example, with
                // width 25, module (3, 2) lands at index 2 * 25 + 3 = 53.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return read(matrix.getWidth(), matrix.getHeight(), pixels);
    }

    @Test
    public void encodeBitmapDrawsReadableEan13() throws Exception {
        // 12 digits go in, and the reader reports 13, with check digit 7 appended.
        Bitmap bitmap = new BitmapWriter().encodeBitmap("590123412345", HmsScanBase.EAN13_SCAN_TYPE, 400, 200, null);
        Result result = read(bitmap);
        assertEquals("5901234123457", result.getText());
        assertEquals(com.google.zxing.BarcodeFormat.EAN_13, result.getBarcodeFormat());
    }

    @Test
    public void upcAGetsItsLeadingZero() throws Exception {
        // 11 UPC-A digits keep their leading 0 in the decoded text, and the reader adds check
        // digit 2.
        Result result = read(new BitmapWriter().encode("03600029145", BarcodeFormat.UPC_A, 300, 100, null));
        assertEquals("036000291452", result.getText());
        assertEquals(com.google.zxing.BarcodeFormat.UPC_A, result.getBarcodeFormat());
    }

    @Test
    public void twoDimensionalFormatsKeepTheirHints() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // The level is passed as its string form, and the reader's metadata must then report "H".
        hints.put(EncodeHintType.ERROR_CORRECTION_LEVEL, ErrorCorrectionLevel.HIGH.toString());
        Result qr = read(new BitmapWriter().encode("hello", BarcodeFormat.QR_CODE, 200, 200, hints));
        assertEquals("hello", qr.getText());
        assertEquals("H", qr.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        // PDF417 and Aztec are checked by decoded text only, with no hints.
        assertEquals("pdf", read(new BitmapWriter().encode("pdf", BarcodeFormat.PDF_417, 400, 200, null)).getText());
        assertEquals("az", read(new BitmapWriter().encode("az", BarcodeFormat.AZTEC, 200, 200, null)).getText());
    }

    @Test
    public void fitQrSmallerThanItsMarginsIsDrawn() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Without FIT, the 25 x 25 target would be smaller than the default margins need.
        hints.put(EncodeHintType.FIT, true);
        // version 1 is 21 modules, 29 with the default margins
        assertEquals("hello", read(new BitmapWriter().encode("hello", BarcodeFormat.QR_CODE, 25, 25, hints)).getText());
    }

    @Test
    public void pdf417NumericCompactionKeepsLeadingZeros() throws Exception {
        // numeric latch, then "1" + "0123" = 10123 = 11 * 900 + 223 in base 900
        assertEquals("\u0386" + (char) 11 + (char) 223, TextEncoder.encode("0123", Pdf417Compaction.NUMERIC, null));
    }

    @Test
    public void badRequestsAreRefused() {
        // Two bad inputs in one loop: empty contents at 100 x 100, and "123" with height 0. Each
        // must throw WriterException.
        for (String contents : new String[] {"", "123"}) {
            try {
                // The height is 0 only for the non-empty case, so each case has a single bad
                // input.
                new BitmapWriter().encodeBitmap(contents, HmsScanBase.EAN13_SCAN_TYPE, 100, contents.isEmpty() ? 100 : 0, null);
                fail();
            } catch (WriterException expected) {
                // empty contents, or a size out of range
            }
        }
    }
}
