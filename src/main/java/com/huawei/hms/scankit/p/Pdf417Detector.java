/*
 * Runs ZXing's PDF417 detector on the image's BinaryBitmap and records in one static flag whether
 * the symbols were found at 180 degrees. All callers share that flag, so wasRotated must be read
 * after detect and before the next detect.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.NotFoundException;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;
import com.huawei.hms.scankit.aiscan.common.ReaderException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintKey;

import java.util.Map;

/**
 * PDF417 detector (ZXing's); remembers whether the last image held its symbols upside down.
 */
final class Pdf417Detector {

    private static boolean rotated;

    private Pdf417Detector() {
    }

    static Pdf417Detection detect(BinaryImage image, Map<DecodeHintKey, ?> hints, boolean multiple) throws ReaderException {
        try {
            PDF417DetectorResult result = Detector.detect(image.toBinaryBitmap(), null, multiple);
            rotated = result.getRotation() == 180;
            return new Pdf417Detection(result);
        } catch (NotFoundException e) {
            // On failure the flag keeps the previous image's value.
            throw ReaderException.create();
        }
    }

    static boolean wasRotated() {
        return rotated;
    }
}
