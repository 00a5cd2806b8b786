/*
 * Recognises e-mail payloads and turns them into e-mail scan results. A decoded gate pattern must
 * match the whole text first. Three decoded patterns are then tried in a fixed order, and the
 * first full match supplies the address, subject and body as groups 1 to 3. Subject and body are
 * URL-decoded before they are wrapped.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailResultParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, and it is used for all four patterns.
     */
    private static final Pattern emailPattern = Pattern.compile(
            XorStringDecoder.decode("").intern(), 2);
    private static final Pattern mailtoPattern = Pattern.compile(
            XorStringDecoder.decode("").intern(), 2);
    private static final Pattern mailtoAltPattern = Pattern.compile(
            XorStringDecoder.decode("").intern(), 2);
    private static final Pattern mailtoFallbackPattern = Pattern.compile(
            XorStringDecoder.decode("").intern(), 2);

    /**
     * Decodes with a decoded charset name. If that charset is unsupported, the input comes back
     * unchanged.
     */
    static String urlDecode(String s) {
        String enc = XorStringDecoder.decode("").intern();
        try {
            return URLDecoder.decode(s, enc);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public HmsScan parse(DetectionResult result) {
        String txt = ResultParser.getText(result);
        if (TextUtils.isEmpty(txt)) {
            return null;
        }
        // This gate has to match the whole text before any field is extracted.
        if (!emailPattern.matcher(txt).matches()) {
            return null;
        }
        String addr;
        String subj;
        String body;
        try {
            // The order of the checks decides which pattern's groups are used when more than one
            // of them matches.
            Matcher m1 = mailtoPattern.matcher(txt);
            Matcher m2 = mailtoAltPattern.matcher(txt);
            Matcher m3 = mailtoFallbackPattern.matcher(txt);
            if (m1.matches()) {
                addr = m1.group(1);
                subj = m1.group(2);
                body = m1.group(3);
            } else if (m2.matches()) {
                addr = m2.group(1);
                subj = m2.group(2);
                body = m2.group(3);
            } else if (m3.matches()) {
                addr = m3.group(1);
                subj = m3.group(2);
                body = m3.group(3);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        HmsScan.EmailContent c = new HmsScan.EmailContent(addr, urlDecode(subj), urlDecode(body), HmsScan.EmailContent.OTHER_USE_TYPE);
        // The address alone becomes the display text.
        return new HmsScan(result.getText(), ResultParser.convertFormat(result.getFormat()), addr,
                HmsScan.EMAIL_CONTENT_FORM, result.getRawBytes(), ResultParser.convertResultPoints(result.getResultPoints()),
                null, new EventResultWrapper(c));
    }
}
