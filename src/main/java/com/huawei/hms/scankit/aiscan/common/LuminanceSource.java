/*
 * Links this kit's grey-image type to ZXing's, and narrows crop so that cropping returns this
 * kit's type instead of the ZXing base type.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Grey values of an image; it is ZXing's luminance source, so ZXing's binarizers read it.
 */
public abstract class LuminanceSource extends com.google.zxing.LuminanceSource {

    protected LuminanceSource(int width, int height) {
        super(width, height);
    }

    @Override
    public abstract LuminanceSource crop(int left, int top, int width, int height);
}
