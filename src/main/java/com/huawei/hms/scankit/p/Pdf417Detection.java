/*
 * Wraps ZXing's PDF417DetectorResult: getBits returns its bit matrix, and getPoints copies its
 * corner arrays into ReaderResultPoint arrays.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.huawei.hms.scankit.aiscan.common.ReaderResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The PDF417 symbols that the detector found: the image bits and the eight corner points of each.
 */
final class Pdf417Detection {

    private final PDF417DetectorResult result;

    Pdf417Detection(PDF417DetectorResult result) {
        this.result = result;
    }

    BitMatrix getBits() {
        return result.getBits();
    }

    List<ReaderResultPoint[]> getPoints() {
        // Builds a new list on every call, so callers may change the arrays freely; null corners
        // stay null, and the order of corners and of symbols is kept.
        List<ReaderResultPoint[]> symbols = new ArrayList<>();
        for (ResultPoint[] points : result.getPoints()) {
            ReaderResultPoint[] converted = new ReaderResultPoint[points.length];
            for (int i = 0; i < points.length; i++) {
                converted[i] = points[i] == null ? null : new ReaderResultPoint(points[i].getX(), points[i].getY());
            }
            symbols.add(converted);
        }
        return symbols;
    }
}
