/*
 * Recognises SMS payloads in a scan result and turns them into an HmsScan that carries the phone
 * number and the message body.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

import java.util.regex.Pattern;

public final class SmsResultParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the pattern matches in any letter case.
     */
    private static final Pattern smsPattern = Pattern.compile(XorStringDecoder.decode("").intern(), 2);

    @Override
    public HmsScan parse(DetectionResult result) {
        String text = ResultParser.getText(result);
        // Empty text or text that does not match gives null.
        if (TextUtils.isEmpty(text)) {
            return null;
        } else if (!smsPattern.matcher(text).matches()) {
            return null;
        } else {
            // Drops the first six characters as the prefix, then splits the rest at the first
            // colon (char 58). For example, "123:hi" gives number "123" and body "hi", while "123"
            // alone gives an empty body.
            text = text.substring(6);
            String body = "";
            int colon = text.indexOf(58);
            String number;
            if (colon >= 0) {
                number = text.substring(0, colon);
                body = text.substring(colon + 1);
            } else {
                number = text;
            }

            // With no body, the display value is just the number.
            String display = body.isEmpty() ? number : number + XorStringDecoder.decode("").intern() + body;
            HmsScan.SmsContent content = new HmsScan.SmsContent(body, number);
            return new HmsScan(result.getText(), ResultParser.convertFormat(result.getFormat()), display, HmsScan.SMS_FORM, result.getRawBytes(), ResultParser.convertResultPoints(result.getResultPoints()), null, new EventResultWrapper(content));
        }
    }
}
