package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodingMode;

/**
 * The DataMatrix symbol shape under the names the p side uses; EncodingMode implements it.
 */
public interface DmSymbolShape {
    EncodingMode b = EncodingMode.SQUARE;
    EncodingMode c = EncodingMode.RECTANGLE;
}
