/*
 * Turns a detection result into a telephone-number HmsScan when its whole text matches a
 * case-insensitive pattern. The pattern's first capture group becomes the number.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TelResultParser extends ResultParser {

    private static final Pattern telPattern = Pattern.compile(XorStringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DetectionResult result) {
        String decodeString = getText(result);
        // Null or empty text yields null without the pattern being tried.
        if (TextUtils.isEmpty(decodeString)) {
            return null;
        }
        Matcher matcher = telPattern.matcher(decodeString);
        // matches() requires the entire text to fit the pattern, not just a substring, so partial
        // matches also yield null.
        if (!matcher.matches()) {
            return null;
        }
        String number4Phone = matcher.group(1);
        // The captured number is both the scan's display value and the payload of the wrapped
        // TelPhoneNumber, which always carries the other-use type.
        HmsScan.TelPhoneNumber phoneNumber = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, number4Phone);
        return new HmsScan(result.getText(), convertFormat(result.getFormat()), number4Phone,
                HmsScan.TEL_PHONE_NUMBER_FORM, result.getRawBytes(), convertResultPoints(result.getResultPoints()), null, new EventResultWrapper(phoneNumber));
    }
}
