package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.p._a;

import java.util.Map;

/**
 * A reader of one code format in a binary image.
 */
public interface FormatReader {
    ReaderResult decode(_a image, Map<DecodeHintKey, ?> hints) throws ReaderException;
}
