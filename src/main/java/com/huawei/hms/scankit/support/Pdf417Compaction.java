/*
 * The four compaction choices; AUTO comes first, with ordinal 0.
 */
package com.huawei.hms.scankit.support;

/**
 * PDF417 compaction modes.
 */
public enum Pdf417Compaction {
    AUTO, TEXT, BYTE, NUMERIC
}
