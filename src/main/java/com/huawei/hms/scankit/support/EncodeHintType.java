/*
 * Lists the keys writers look up in hint maps; as enum constants they compare by identity and also
 * serve as EncodeHintKey values.
 */
package com.huawei.hms.scankit.support;

/**
 * Keys of the hints that the writers read.
 */
public enum EncodeHintType implements com.huawei.hms.scankit.p.EncodeHintKey {
    MARGIN, ERROR_CORRECTION, ERROR_CORRECTION_LEVEL, CHARACTER_SET, AZTEC_LAYERS, FIT, LOGO_ENABLED, GS1_FORMAT,
    ENCODING_MODE, QUIET_ZONE, VERSION, DATA_MATRIX_SHAPE, MIN_SIZE, MAX_SIZE
}
