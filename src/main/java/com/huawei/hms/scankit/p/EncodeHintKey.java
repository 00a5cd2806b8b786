/*
 * Second names for four EncodeHintType values (shape, minimum size, maximum size, margin); each
 * holds the same object, so hint-map lookups under either name agree.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.EncodeHintType;

/**
 * The writer hint keys under the names the p side uses; EncodeHintType implements it.
 */
public interface EncodeHintKey {
    EncodeHintType SHAPE_HINT = EncodeHintType.DATA_MATRIX_SHAPE;
    EncodeHintType MIN_SIZE_HINT = EncodeHintType.MIN_SIZE;
    EncodeHintType MAX_SIZE_HINT = EncodeHintType.MAX_SIZE;
    EncodeHintType MARGIN_HINT = EncodeHintType.MARGIN;
}
