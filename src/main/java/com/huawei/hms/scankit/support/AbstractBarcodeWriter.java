/*
 * Turns a string into a one-row barcode image. A subclass's toPattern supplies one boolean per
 * module, and encode checks the input and reads the margin hint. renderPattern then scales that
 * pattern and centres it in a BitMatrix, and subclasses can build their patterns run by run with
 * appendPattern.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public abstract class AbstractBarcodeWriter implements BarcodeWriter {

    // Writes alternating runs of the given widths and returns their total width.
    protected static int appendPattern(boolean[] pattern, int start, int[] runs, boolean startColor) {
        // The caller must size pattern to hold start plus the sum of runs, or an
        // ArrayIndexOutOfBoundsException follows, and the colour flips after every run, even a
        // zero-width one. For example, runs {1, 2, 1} from start 0 with startColor true write
        // true, false, false, true and return 4.
        int i = start;
        int length = runs.length;
        int i2 = 0;
        boolean z = startColor;
        int i3 = 0;
        while (i2 < length) {
            int i4 = 0;
            while (i4 < runs[i2]) {
                pattern[i] = z;
                i4++;
                i++;
            }
            i3 += runs[i2];
            i2++;
            z = !z;
        }
        return i3;
    }

    public abstract boolean[] toPattern(String str);

    private static BitMatrix renderPattern(boolean[] inputPattern, int width, int height, int quietZone) {
        // The margin is counted once in total and split across both sides, so width 0 still gives
        // margin plus pattern length, and height is raised to at least 1.
        int max = Math.max(width, quietZone + inputPattern.length);
        int max2 = Math.max(1, height);
        // Integer module scale: for a 50-module pattern, margin 10 and width 200, the minimum is
        // 60, the scale is 200 / 60 = 3, the code spans 150 columns and k starts at (200 - 150) /
        // 2 = 25.
        int length = max / (quietZone + inputPattern.length);
        int k = (max - (inputPattern.length * length)) / 2;
        BitMatrix bitMatrix = new BitMatrix(max, max2);
        int i = 0;
        while (i < inputPattern.length) {
            if (inputPattern[i]) {
                bitMatrix.setRegion(k, 0, length, max2);
            }
            i++;
            k += length;
        }
        return bitMatrix;
    }

    public int getDefaultMargin() {
        return 10;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException(
                    XorStringDecoder.decode("").intern() + width + ""
                            + height);
        } else {
            int defaultMargin = getDefaultMargin();
            // A margin hint replaces the default only when its toString parses as an int, and
            // anything else becomes an IllegalArgumentException.
            if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
                try {
                    defaultMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                } catch (NumberFormatException unused) {
                    throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
                }
            }
            return renderPattern(toPattern(contents), width, height, defaultMargin);
        }
    }
}
