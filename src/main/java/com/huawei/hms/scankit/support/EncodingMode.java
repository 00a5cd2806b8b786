/*
 * Passed to DataMatrixHighLevelEncoder.encode as priority and set on its context.
 */
package com.huawei.hms.scankit.support;

/**
 * The DataMatrix symbol shape to use.
 */
public enum EncodingMode implements com.huawei.hms.scankit.p.DmSymbolShape {
    DEFAULT, SQUARE, RECTANGLE
}
