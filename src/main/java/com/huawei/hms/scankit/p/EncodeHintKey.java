package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodeHintType;

/**
 * The writer hint keys under the names the p side uses; EncodeHintType implements it.
 */
public interface EncodeHintKey {
    EncodeHintType c = EncodeHintType.DATA_MATRIX_SHAPE;
    EncodeHintType d = EncodeHintType.MIN_SIZE;
    EncodeHintType e = EncodeHintType.MAX_SIZE;
    EncodeHintType f = EncodeHintType.MARGIN;
}
