/*
 * Recognizes URL text in a detection result with two case-insensitive decoded patterns and wraps
 * it as a URL_FORM HmsScan carrying a LinkUrl event payload. Text that fails the first pattern
 * yields null. Text that also fully matches the second pattern is rebuilt from its first four
 * characters, a decoded string and the captured group. decodeValue is then applied to the text.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析URL
 */
public final class UrlParser extends ResultParser {
    private static final Pattern urlPattern =
        Pattern.compile(XorStringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern schemePattern =
        Pattern.compile(XorStringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DetectionResult result) {
        String urlText = getText(result);
        if (!urlPattern.matcher(urlText).matches()) {
            return null;
        }
        Matcher matcher = schemePattern.matcher(urlText);
        if (matcher.matches()) {
            String scheme = matcher.group(1);
            // Everything between the first four characters and group 1 is discarded, and a decoded
            // string is put in its place.
            urlText = urlText.substring(0, 4) + XorStringDecoder.decode("").intern() + scheme;
        }

        urlText = decodeValue(urlText);
        // After decoding, a text of exactly 7 characters is rejected.
        if (urlText.length() == 7) {
            return null;
        }

        // LinkUrl receives an empty first argument and the processed URL as its second.
        HmsScan.LinkUrl urlObj = new HmsScan.LinkUrl("", urlText);
        return new HmsScan(result.getText(), ResultParser.convertFormat(result.getFormat()), urlText,
            HmsScan.URL_FORM, result.getRawBytes(), convertResultPoints(result.getResultPoints()), null,
            new EventResultWrapper(urlObj));
    }
}
