package com.huawei.hms.scankit.support;

/**
 * The bounding box of a PDF417 symbol in the image; the matrix only holds it.
 */
final class Strategy {
}
