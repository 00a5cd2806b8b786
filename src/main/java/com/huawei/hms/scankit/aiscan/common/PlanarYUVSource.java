/*
 * Adapts ZXing's PlanarYUVLuminanceSource to this kit's LuminanceSource by wrapping one instance
 * and forwarding rows, the full matrix and crops to it. The public constructor hands all its
 * arguments to ZXing, which rejects a window that does not fit inside the data. The private
 * constructor wraps an existing ZXing source, so crop can return this type again.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The Y plane of a camera frame (NV21 / YUV), or a window of it; ZXing's planar source reads it.
 */
public final class PlanarYUVSource extends LuminanceSource {

    private final PlanarYUVLuminanceSource source;

    public PlanarYUVSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height,
                           boolean reverseHorizontal) {
        this(new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top, width, height,
                reverseHorizontal));
    }

    private PlanarYUVSource(PlanarYUVLuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        return new PlanarYUVSource((PlanarYUVLuminanceSource) source.crop(left, top, width, height));
    }
}
