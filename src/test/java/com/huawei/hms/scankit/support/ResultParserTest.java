/*
 * Feeds DetectionResult objects to IsbnParser and WifiConfigParser and checks the typed HmsScan
 * each builds. It then tests ResultParser's unescaping and prefixed-field lookup directly.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.p.WifiConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

    private static final ResultPoint[] CORNERS = {new ResultPoint(1.5f, 2f), new ResultPoint(30f, 40.9f)};

    @Test
    public void isbnTextBecomesTypedScan() {
        // The leading byte-order mark is stripped, since showResult below holds only the thirteen
        // digits.
        HmsScan scan = new IsbnParser().parse(
                new DetectionResult("\uFEFF9780306406157", new byte[] {1}, CORNERS, BarcodeFormat.EAN_13));
        assertEquals(HmsScan.ISBN_NUMBER_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.EAN13_SCAN_TYPE, scan.scanType);
        assertEquals("9780306406157", scan.showResult);
        // The corner value 40.9 is read back as 40, so fractional coordinates are cut off.
        assertEquals(40, scan.cornerPoints[1].y);
        // The same digits in a QR code yield null, so the parser checks the format as well as the
        // text.
        assertNull(new IsbnParser().parse(new DetectionResult("9780306406157", null, null, BarcodeFormat.QR_CODE)));
    }

    @Test
    public void wifiTextBecomesTypedScan() {
        HmsScan scan = new WifiConfigParser().parse(new DetectionResult("WIFI:S:my\\;net;P:pw;;", null, null, BarcodeFormat.QR_CODE));
        assertEquals(HmsScan.WIFI_CONNECT_INFO_FORM, scan.scanTypeForm);
        // The escaped semicolon becomes a plain one, and the asserted value still carries the S:
        // prefix.
        assertEquals("S:my;net", scan.details.wiFiConnectionInfo.ssidNumber);
    }

    @Test
    public void prefixedFieldsAndEscapes() {
        // Each backslash escape is replaced by the character after it, so \; gives ; and \\ gives
        // \.
        assertEquals("a;b\\", ResultParser.decodeValue("a\\;b\\\\"));
        assertEquals("x", ResultParser.matchSinglePrefixedField("P:", "S:n;P:;P: x ;", ';', true));
        // A value that the separator does not close at the end of the text is not matched.
        assertNull(ResultParser.matchSinglePrefixedField("P:", "S:n;P:open", ';', false));
    }
}
