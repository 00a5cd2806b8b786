/*
 * Declares one decode call per format: a binary image and optional keyed hints go in, and a
 * ReaderResult comes out, or ReaderException when nothing is read.
 */
package com.huawei.hms.scankit.aiscan.common;

import com.huawei.hms.scankit.p.BinaryImage;

import java.util.Map;

/**
 * A reader of one code format in a binary image.
 */
public interface FormatReader {
    ReaderResult decode(BinaryImage image, Map<DecodeHintKey, ?> hints) throws ReaderException;
}
