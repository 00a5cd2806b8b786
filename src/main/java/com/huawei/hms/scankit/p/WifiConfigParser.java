/*
 * Parses a detection whose text begins with a match of a decoded, case-insensitive pattern into
 * Wi-Fi connection info. The first five characters are dropped, a decoded terminator is added at
 * the end when missing, and the SSID, password and encryption fields are extracted by prefix with
 * ';' as the separator. A missing or empty SSID rejects the text, and encryptionType turns the
 * encryption field into a numeric code.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.support.ResultParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiConfigParser extends ResultParser {
    private static final Pattern WIFI_PATTERN = Pattern.compile(XorStringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DetectionResult detectionResult) {
        String text = getText(detectionResult);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = WIFI_PATTERN.matcher(text);
        // find() combined with start() == 0 anchors the match at the very beginning without
        // requiring the whole text to match.
        if (!matcher.find() || matcher.start() != 0) {
            return null;
        }
        // A fixed five characters are dropped, whatever the actual length of the match.
        String substring = text.substring(5);
        String terminator = XorStringDecoder.decode("").intern();
        if (!substring.endsWith(terminator)) {
            substring = substring + terminator;
        }
        String ssid = matchSinglePrefixedField(XorStringDecoder.decode("").intern(), substring, ';', false);
        // The SSID is required; null or empty returns null. The password and encryption that
        // follow may be null.
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        String password = matchSinglePrefixedField(XorStringDecoder.decode("").intern(), substring, ';', false);
        String encryption = matchSinglePrefixedField(XorStringDecoder.decode("").intern(), substring, ';', false);
        // The value is the SSID alone when the password is null or empty; otherwise it is the
        // SSID, a decoded separator and the password.
        return new HmsScan(detectionResult.getText(), convertFormat(detectionResult.getFormat()), ssid + ((password == null || password.isEmpty()) ? "" : XorStringDecoder.decode("").intern() + password), HmsScan.WIFI_CONNECT_INFO_FORM, detectionResult.getRawBytes(), convertResultPoints(detectionResult.getResultPoints()), null, new EventResultWrapper(new HmsScan.WiFiConnectionInfo(ssid, password, encryptionType(encryption))));
    }

    /**
     * Codes: null gives 0, the first name gives 2, any of the next four gives 1, the last gives 3,
     * and anything else, such as an unlisted name, gives 0. All comparisons ignore case.
     */
    private static int encryptionType(String str) {
        if (str == null) {
            return 0;
        }
        if (str.equalsIgnoreCase(XorStringDecoder.decode("").intern())) {
            return 2;
        }
        // The non-short-circuit | evaluates all four comparisons. The result is the same as with
        // ||.
        if (str.equalsIgnoreCase(XorStringDecoder.decode("").intern()) | str.equalsIgnoreCase(XorStringDecoder.decode("").intern()) | str.equalsIgnoreCase(XorStringDecoder.decode("").intern()) | str.equalsIgnoreCase(XorStringDecoder.decode("").intern())) {
            return 1;
        }
        return str.equalsIgnoreCase(XorStringDecoder.decode("").intern()) ? 3 : 0;
    }
}
