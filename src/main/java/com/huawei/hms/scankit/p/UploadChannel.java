package com.huawei.hms.scankit.p;

/**
 * The type of one entry of a tag's lookup table (a reporting channel).
 */
public class UploadChannel {
}
