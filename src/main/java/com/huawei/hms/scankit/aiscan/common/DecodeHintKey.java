package com.huawei.hms.scankit.aiscan.common;

/**
 * The hint key type under the name that the p-side readers use; DecodeHintType implements it.
 */
public interface DecodeHintKey {
}
