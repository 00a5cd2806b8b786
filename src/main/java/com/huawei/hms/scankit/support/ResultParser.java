/*
 * Subclasses implement parse and return null when the text is not theirs. The static helpers here
 * convert what they all share: text without a byte-order mark, the format code, corner points, and
 * backslash escapes in field values.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

/**
 * Base of the parsers that turn a found code's text into a typed HmsScan, or null when the text is not theirs.
 */
public abstract class ResultParser {

    /**
     * One shared empty array for returning no values without allocating.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    public abstract HmsScan parse(DetectionResult result);

    // The text without a leading byte-order mark.
    public static String getText(DetectionResult result) {
        // A null text comes back as null, and an empty text as it is.
        String text = result.getText();
        if (text != null && !text.isEmpty() && text.charAt(0) == '\uFEFF') {
            return text.substring(1);
        }
        return text;
    }

    /**
     * Null and any format not listed map to FORMAT_UNKNOWN. ITF is reported as the ITF14 type.
     */
    public static int convertFormat(BarcodeFormat format) {
        if (format == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        switch (format) {
            case AZTEC:
                return HmsScanBase.AZTEC_SCAN_TYPE;
            case CODABAR:
                return HmsScanBase.CODABAR_SCAN_TYPE;
            case CODE_39:
                return HmsScanBase.CODE39_SCAN_TYPE;
            case CODE_93:
                return HmsScanBase.CODE93_SCAN_TYPE;
            case CODE_128:
                return HmsScanBase.CODE128_SCAN_TYPE;
            case DATA_MATRIX:
                return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case EAN_8:
                return HmsScanBase.EAN8_SCAN_TYPE;
            case EAN_13:
                return HmsScanBase.EAN13_SCAN_TYPE;
            case ITF:
                return HmsScanBase.ITF14_SCAN_TYPE;
            case PDF_417:
                return HmsScanBase.PDF417_SCAN_TYPE;
            case QR_CODE:
                return HmsScanBase.QRCODE_SCAN_TYPE;
            case UPC_A:
                return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case UPC_E:
                return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            default:
                return HmsScanBase.FORMAT_UNKNOWN;
        }
    }

    public static Point[] convertResultPoints(ResultPoint[] points) {
        // A null array gives an empty array, so callers never receive null.
        if (points == null) {
            return new Point[0];
        }
        Point[] corners = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            // The int casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
            corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return corners;
    }

    // Drops each backslash that escapes the character after it.
    public static String decodeValue(String value) {
        // With no backslash, the same string is returned without copying.
        int backslash = value.indexOf('\\');
        if (backslash < 0) {
            return value;
        }
        StringBuilder result = new StringBuilder(value.length());
        result.append(value, 0, backslash);
        boolean escaped = false;
        for (int i = backslash; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash is dropped and the next character is kept as it is. The input a\\;b
            // gives a\;b, and a lone trailing backslash is dropped.
            if (escaped || c != '\\') {
                result.append(c);
                escaped = false;
            } else {
                escaped = true;
            }
        }
        return result.toString();
    }

    // The first non-empty value that follows the prefix and ends at an unescaped end character.
    public static String matchSinglePrefixedField(String prefix, String text, char endChar, boolean trim) {
        // Each occurrence of the prefix is tried in turn, until one gives a value that is not
        // empty.
        int start = text.indexOf(prefix);
        while (start >= 0) {
            start += prefix.length();
            int end = start;
            while (end < text.length() && (text.charAt(end) != endChar || isEscaped(text, end))) {
                end++;
            }
            // No unescaped end character appears before the end of the text, so no later
            // occurrence can finish either.
            if (end >= text.length()) {
                return null;
            }
            String value = decodeValue(text.substring(start, end));
            if (trim) {
                value = value.trim();
            }
            if (!value.isEmpty()) {
                return value;
            }
            // An empty value moves the search past its end character. With prefix "N:", text
            // "N:;N:Bob;" and endChar ';', the first value is empty and the second is Bob.
            start = text.indexOf(prefix, end + 1);
        }
        return null;
    }

    /**
     * Counts the backslashes just before index; an odd count means the character there is escaped.
     * In a\\; the semicolon has two backslashes before it, so it is not escaped.
     */
    private static boolean isEscaped(String text, int index) {
        int count = 0;
        for (int i = index - 1; i >= 0 && text.charAt(i) == '\\'; i--) {
            count++;
        }
        return count % 2 == 1;
    }
}
