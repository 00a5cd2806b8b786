/*
 * CodeEncoder maps these to ZXing by name, so the four names must stay; DEFAULT and HIGH are
 * aliases of L and H.
 */
package com.huawei.hms.scankit.support;

/**
 * QR error-correction levels.
 */
public enum ErrorCorrectionLevel {
    L, M, Q, H;

    public static final ErrorCorrectionLevel DEFAULT = L;

    public static final ErrorCorrectionLevel HIGH = H;
}
