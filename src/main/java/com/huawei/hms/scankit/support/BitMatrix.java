/*
 * Fixed-size bit grid stored row by row in one BitSet at index y * width + x. It copies ZXing
 * matrices and fills rectangles for rendering.
 */
package com.huawei.hms.scankit.support;

import java.util.BitSet;

/**
 * A two-dimensional matrix of bits; true is a dark module.
 */
public class BitMatrix {

    private final int width;
    private final int height;
    private final BitSet bits;

    public BitMatrix(int width, int height) {
        // A width or height below 1 throws.
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
        this.bits = new BitSet(width * height);
    }

    // Copies a matrix that ZXing built.
    static BitMatrix of(com.google.zxing.common.BitMatrix source) {
        BitMatrix matrix = new BitMatrix(source.getWidth(), source.getHeight());
        for (int y = 0; y < matrix.height; y++) {
            for (int x = 0; x < matrix.width; x++) {
                if (source.get(x, y)) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }

    public boolean get(int x, int y) {
        // Example: with width 5, cell (2, 3) is bit 17.
        return bits.get(y * width + x);
    }

    public void set(int x, int y) {
        bits.set(y * width + x);
    }

    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        // The region must be at least 1x1 and lie wholly inside the matrix, or
        // IllegalArgumentException is thrown.
        if (left < 0 || top < 0 || regionWidth < 1 || regionHeight < 1
                || left + regionWidth > width || top + regionHeight > height) {
            throw new IllegalArgumentException();
        }
        for (int y = top; y < top + regionHeight; y++) {
            // Each row of the region is one run of bits, set in a single call.
            bits.set(y * width + left, y * width + left + regionWidth);
        }
    }

    public void clear() {
        bits.clear();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
