/*
 * Encodes text as a barcode bit matrix, accepting only BarcodeFormat.PDF_417. encode checks the
 * format and applies the optional hints to a BarcodeEncoder. encodeWithScale then generates the
 * symbol, picks the largest whole-number scale that fits the requested size, and copies the scaled
 * rows into a BitMatrix with a margin. Hint values with the wrong type or format end in exceptions
 * that propagate to the caller.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.util.Map;

public final class QrEncoder implements BarcodeWriter {
    // Copies the rows into a matrix with the given margin, filling it from the bottom row upward.
    private static BitMatrix toBitMatrix(byte[][] data, int margin) {
        // Assumes at least one row and that every row is as long as the first.
        byte[] row = data[0];
        int w = row.length + margin * 2;
        int h = data.length + margin * 2;
        BitMatrix out = new BitMatrix(w, h);
        out.clear();
        // Data row 0 lands on the bottom row inside the margin and later rows go upward, so the
        // image is flipped vertically.
        int y = out.getHeight() - margin - 1;
        for (int dy = 0; dy < data.length; dy++) {
            byte[] src = data[dy];
            for (int dx = 0; dx < data[0].length; dx++) {
                int v = src[dx];
                // Only cells equal to 1 are drawn. The matrix is cleared first, so every other
                // cell stays white.
                if (v == 1) {
                    out.set(dx + margin, y);
                }
            }
            y--;
        }
        return out;
    }

    private static BitMatrix encodeWithScale(BarcodeEncoder p, String s, int v, int width, int height, int margin) throws WriterException {
        p.generate(s, v);
        // The base matrix uses 4 vertical units for each horizontal unit.
        byte[][] raw = p.getMatrix().getScaledMatrix(1, 4);
        int scaleX = width / raw[0].length;
        int scaleY = height / raw.length;
        // The scale is the smaller of the two fits. For example, with 100×40 cells and a requested
        // size of 400×200, the fits are 4 and 5, so the scale is 4 and the matrix is rescaled at 4
        // by 16.
        int scale = scaleX < scaleY ? scaleX : scaleY;
        if (scale > 1) {
            return toBitMatrix(p.getMatrix().getScaledMatrix(scale, scale * 4), margin);
        }
        // When no scale above 1 fits, the unscaled matrix is used even if it is larger than the
        // requested size.
        return toBitMatrix(raw, margin);
    }

    /**
     * Encodes the contents into a bit matrix using the given hints; only the one supported format is accepted.
     */
    @Override
    public BitMatrix encode(String s, BarcodeFormat f, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        if (f != BarcodeFormat.PDF_417) {
            String prefix = XorStringDecoder.decode("").intern();
            throw new IllegalArgumentException(prefix + f);
        }
        BarcodeEncoder p = new BarcodeEncoder();
        // Used when no hint overrides it: a margin of 30, and v = 2 passed to generate.
        int margin = 30;
        int v = 2;
        if (map != null) {
            if (map.containsKey(EncodeHintType.GS1_FORMAT)) {
                p.setGs1Format(Boolean.valueOf(map.get(EncodeHintType.GS1_FORMAT).toString()));
            }
            if (map.containsKey(EncodeHintType.ENCODING_MODE)) {
                p.setEncodingMode(Pdf417Compaction.valueOf(map.get(EncodeHintType.ENCODING_MODE).toString()));
            }
            if (map.containsKey(EncodeHintType.QUIET_ZONE)) {
                // The QUIET_ZONE value must be a QuietZone, or the cast throws ClassCastException.
                QuietZone quiet = (QuietZone) map.get(EncodeHintType.QUIET_ZONE);
                p.setQuietZone(quiet.getLeft(), quiet.getRight(), quiet.getTop(), quiet.getBottom());
            }
            if (map.containsKey(EncodeHintType.MARGIN)) {
                try {
                    // A non-numeric MARGIN or VERSION throws NumberFormatException to the caller.
                    margin = Integer.parseInt(map.get(EncodeHintType.MARGIN).toString());
                } catch (Exception ex) {
                    throw ex;
                }
            }
            if (map.containsKey(EncodeHintType.VERSION)) {
                try {
                    v = Integer.parseInt(map.get(EncodeHintType.VERSION).toString());
                } catch (Exception ex) {
                    throw ex;
                }
            }
            if (map.containsKey(EncodeHintType.CHARACTER_SET)) {
                // An unknown charset name makes Charset.forName throw.
                p.setCharacterSet(Charset.forName(map.get(EncodeHintType.CHARACTER_SET).toString()));
            }
        }
        return encodeWithScale(p, s, v, width, height, margin);
    }
}
