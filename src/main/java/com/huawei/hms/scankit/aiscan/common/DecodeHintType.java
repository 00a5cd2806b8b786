/*
 * Names the single hint key that the readers accept, the character set.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Keys of the hints that the readers take.
 */
public enum DecodeHintType implements DecodeHintKey {
    CHARACTER_SET
}
