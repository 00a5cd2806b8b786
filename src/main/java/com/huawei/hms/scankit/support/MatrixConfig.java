/*
 * Immutable value of three numbers set together in the constructor and read back through
 * package-private getters. Nothing checks them, so callers must pass consistent values.
 */
package com.huawei.hms.scankit.support;

/**
 * What a PDF417 symbol's row indicators tell: its data column count and its width and height in rows.
 */
final class MatrixConfig {

    private final int size;
    private final int width;
    private final int height;

    MatrixConfig(int size, int width, int height) {
        this.size = size;
        this.width = width;
        this.height = height;
    }

    int getSize() {
        return size;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
