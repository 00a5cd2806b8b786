/*
 * Turns an EAN-13 detection result into an ISBN-form HmsScan, but only when its text is exactly 13
 * characters long and starts with one of two decoded prefixes; any other result yields null.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

/**
 * 解析ISBN
 */
public final class IsbnParser extends ResultParser {
    @Override
    public HmsScan parse(DetectionResult result) {
        int scanType = convertFormat(result.getFormat());
        if (scanType != HmsScanBase.EAN13_SCAN_TYPE) {
            return null;
        }
        String isbnText = getText(result);
        // A text of any other length, such as 12 or 14 characters, is rejected.
        if (isbnText.length() != 13) {
            return null;
        }
        // Matching either prefix is enough; the text is rejected only when both checks fail.
        if (!isbnText.startsWith(XorStringDecoder.decode("").intern())
                && !isbnText.startsWith(XorStringDecoder.decode("").intern())) {
            return null;
        }
        return new HmsScan(result.getText(), ResultParser.convertFormat(result.getFormat()), isbnText,
            HmsScan.ISBN_NUMBER_FORM, result.getRawBytes(), convertResultPoints(result.getResultPoints()), null, null);
    }
}
