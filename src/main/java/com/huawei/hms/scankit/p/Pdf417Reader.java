/*
 * Reads PDF417 symbols. The detector finds the eight corner points of each symbol, and the decoder
 * reads the codewords between them. The points are then mapped back if the detector turned the
 * image, and completed when one whole side is missing. The public decode asks for one symbol and
 * returns the first result or throws.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ReaderException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintKey;
import com.huawei.hms.scankit.aiscan.common.DecodedSymbol;
import com.huawei.hms.scankit.aiscan.common.FormatReader;
import com.huawei.hms.scankit.aiscan.common.ReaderResult;
import com.huawei.hms.scankit.aiscan.common.ReaderResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements FormatReader {
    private static final ReaderResult[] EMPTY_RESULT_ARRAY = new ReaderResult[0];

    @Override
    public ReaderResult decode(BinaryImage image, Map<DecodeHintKey, ?> map) throws ReaderException {
        ReaderResult[] results = decode(image, map, false);
        if (results.length == 0 || results[0] == null) {
            throw ReaderException.create();
        }
        return results[0];
    }

    private static ReaderResult[] decode(BinaryImage image, Map<DecodeHintKey, ?> map, boolean multiple) throws ReaderException {
        List results = new ArrayList();
        // multiple=false asks the detector for one symbol; the rotation flag that this call sets
        // is read below.
        Pdf417Detection detection = Pdf417Detector.detect(image, map, multiple);
        for (ReaderResultPoint[] points : detection.getPoints()) {
            // Decoding uses points 4 to 7 in the detector's own coordinates, so it must happen
            // before the rotation is undone.
            DecodedSymbol decoderResult = Pdf417Decoder.decode(detection.getBits(), points[4], points[5], points[6], points[7], getMinCodewordWidth(points), getMaxCodewordWidth(points), map);
            if (Pdf417Detector.wasRotated()) {
                // undo a 180-degree rotation of the point coordinates
                for (int i = 0; i < points.length; i++) {
                    if (points[i] != null) {
                        // E.g. in a 100×50 image the point (10, 5) becomes (89, 44).
                        points[i] = new ReaderResultPoint((image.getWidth() - 1) - points[i].x(), (image.getHeight() - 1) - points[i].y());
                    }
                }
            }
            if (points.length != 8) {
                throw ReaderException.create(XorStringDecoder.decode("").intern());
            }
            // fill a missing side of the corner points from the opposite side
            if (points[0] == null && points[1] == null && points[4] == null && points[5] == null) {
                // When a whole side is missing, copying from the opposite side leaves all eight
                // corners set; partial gaps are left as they are.
                points[0] = points[6];
                points[1] = points[7];
                points[4] = points[2];
                points[5] = points[3];
            } else if (points[2] == null && points[3] == null && points[6] == null && points[7] == null) {
                points[2] = points[4];
                points[3] = points[5];
                points[6] = points[0];
                points[7] = points[1];
            }
            results.add(new ReaderResult(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417));
        }
        return (ReaderResult[]) results.toArray(EMPTY_RESULT_ARRAY);
    }

    /**
     * A missing point gives 0, so it never raises the maximum.
     */
    private static int getMaxWidth(ReaderResultPoint first, ReaderResultPoint second) {
        return (first == null || second == null) ? 0 : (int) Math.abs(first.x() - second.x());
    }

    /**
     * A missing point gives Integer.MAX_VALUE, so an unscaled pair with a gap never lowers the
     * minimum.
     */
    private static int getMinWidth(ReaderResultPoint first, ReaderResultPoint second) {
        return (first == null || second == null) ? Integer.MAX_VALUE : (int) Math.abs(first.x() - second.x());
    }

    private static int getMinCodewordWidth(ReaderResultPoint[] points) {
        // Uses the horizontal widths of pairs 0–4 and 1–5 as they are, and of pairs 6–2 and 7–3
        // scaled by 17/18; e.g. a 36-pixel 6–2 width counts as 34.
        return Math.min(Math.min(getMinWidth(points[0], points[4]), (getMinWidth(points[6], points[2]) * 17) / 18), Math.min(getMinWidth(points[1], points[5]), (getMinWidth(points[7], points[3]) * 17) / 18));
    }

    private static int getMaxCodewordWidth(ReaderResultPoint[] points) {
        // Same pairs and scaling as the minimum, keeping the largest.
        return Math.max(Math.max(getMaxWidth(points[0], points[4]), (getMaxWidth(points[6], points[2]) * 17) / 18), Math.max(getMaxWidth(points[1], points[5]), (getMaxWidth(points[7], points[3]) * 17) / 18));
    }
}
