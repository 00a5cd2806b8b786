/*
 * Gives the square and rectangle EncodingMode values second names; each constant is the same
 * object, so comparisons under either name agree.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingMode;

/**
 * The DataMatrix symbol shape under the names the p side uses; EncodingMode implements it.
 */
public interface DmSymbolShape {
    EncodingMode FORCE_SQUARE = EncodingMode.SQUARE;
    EncodingMode FORCE_RECTANGLE = EncodingMode.RECTANGLE;
}
