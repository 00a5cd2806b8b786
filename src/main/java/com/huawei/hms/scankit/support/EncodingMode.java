package com.huawei.hms.scankit.support;

/**
 * The DataMatrix symbol shape to use.
 */
public enum EncodingMode {
    DEFAULT, SQUARE, RECTANGLE
}
