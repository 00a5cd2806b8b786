/*
 * Builds a URL scan from text that fully matches schemePattern. The first four characters are
 * dropped, and the remainder may be rebuilt from linkPattern's first group. The chosen string then
 * goes through decodeValue and becomes both the link address and the scan value. Empty text, or
 * text that fails schemePattern, gives null.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PrefixedUrlParser extends ResultParser {

    /**
     * Both patterns are compiled once, case-insensitive, and shared by all calls. Each must match
     * the whole string it is applied to.
     */
    private static final Pattern schemePattern = Pattern.compile(XorStringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern linkPattern = Pattern.compile(XorStringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DetectionResult result) {
        String decodeString = getText(result);
        if (TextUtils.isEmpty(decodeString)) {
            return null;
        }
        Matcher matcher = schemePattern.matcher(decodeString);
        if (!matcher.matches()) {
            return null;
        }

        // substring(4) throws unless the matched text has at least four characters. For example, a
        // 10-character text leaves its last 6.
        decodeString = decodeString.substring(4);
        Matcher matcherForHref = linkPattern.matcher(decodeString);
        String formattedString;
        // On a full linkPattern match, the string becomes its own first four characters, a fixed
        // decoded separator, and group 1. Otherwise the remainder is kept as it is.
        if (matcherForHref.matches()) {
            formattedString = decodeString.substring(0, 4) + XorStringDecoder.decode("").intern() + matcherForHref.group(1);
        } else {
            formattedString = decodeString;
        }
        // decodeValue from ResultParser runs last, on whichever string was chosen, so a rebuilt
        // string is decoded as a whole.
        formattedString = decodeValue(formattedString);
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", formattedString);
        return new HmsScan(result.getText(), convertFormat(result.getFormat()), formattedString, HmsScan.URL_FORM, result.getRawBytes(), convertResultPoints(result.getResultPoints()), null, new EventResultWrapper(linkUrl));
    }
}
