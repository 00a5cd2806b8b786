/*
 * Wraps a LocalBinarizer for the readers and exposes its size and a ZXing BinaryBitmap. Each
 * toBinaryBitmap call builds a fresh HybridBinarizer over the wrapped luminance source, so
 * thresholding always uses ZXing's hybrid method.
 */
package com.huawei.hms.scankit.p;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.scankit.support.LocalBinarizer;

/**
 * A binary image under the name that the p-side readers use: a LocalBinarizer, seen as ZXing's binary bitmap.
 */
public final class BinaryImage {

    private final LocalBinarizer image;

    public BinaryImage(LocalBinarizer image) {
        this.image = image;
    }

    int getWidth() {
        return image.getWidth();
    }

    int getHeight() {
        return image.getHeight();
    }

    BinaryBitmap toBinaryBitmap() {
        return new BinaryBitmap(new HybridBinarizer(image.getBinarizer().getLuminanceSource()));
    }
}
