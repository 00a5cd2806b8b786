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
final class Qb {

    private static boolean rotated;

    private Qb() {
    }

    static Wb a(_a image, Map<DecodeHintKey, ?> hints, boolean multiple) throws ReaderException {
        try {
            PDF417DetectorResult result = Detector.detect(image.a(), null, multiple);
            rotated = result.getRotation() == 180;
            return new Wb(result);
        } catch (NotFoundException e) {
            throw ReaderException.create();
        }
    }

    static boolean a() {
        return rotated;
    }
}
