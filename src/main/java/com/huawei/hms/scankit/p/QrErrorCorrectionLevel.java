/*
 * The constant names are what the QR decoder reports as the level string, such as "M".
 */
package com.huawei.hms.scankit.p;

/**
 * QR error-correction levels.
 */
enum QrErrorCorrectionLevel {
    L, M, Q, H
}
