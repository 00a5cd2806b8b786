package com.huawei.hms.scankit.support;

/**
 * PDF417 compaction modes.
 */
public enum EncodingMode2 {
    AUTO, TEXT, BYTE, NUMERIC
}
