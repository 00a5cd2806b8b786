/*
 * Turns scanned text that fully matches a geo pattern into an HmsScan of location-coordinate form.
 * Text that does not match, or whose two captured numbers fail to parse, yields null.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.EventResultWrapper;
import com.huawei.hms.scankit.aiscan.common.DetectionResult;
import com.huawei.hms.scankit.support.ResultParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoLocationParser extends ResultParser {
    /**
     * CASE_INSENSITIVE lets the pattern's letters match in either case; group 1 must hold the
     * latitude and group 2 the longitude.
     */
    private static final Pattern GEO_PATTERN = Pattern.compile(XorStringDecoder.decode("").intern(),
        Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DetectionResult detectionResult) {
        String text = getText(detectionResult);
        Matcher matcher = GEO_PATTERN.matcher(text);
        // matches() needs the whole text to fit the pattern, not just a part of it.
        if (!matcher.matches()) {
            return null;
        }

        double latitude;
        try {
            latitude = Double.parseDouble(matcher.group(1));
        } catch (NumberFormatException nfe) {
            return null;
        }

        double longitude;
        try {
            longitude = Double.parseDouble(matcher.group(2));
        } catch (NumberFormatException nfe) {
            return null;
        }
        // E.g. captured "48.85" and "2.35" give LocationCoordinate(48.85, 2.35).
        HmsScan.LocationCoordinate location = new HmsScan.LocationCoordinate(latitude, longitude);
        return new HmsScan(detectionResult.getText(), convertFormat(detectionResult.getFormat()), text, HmsScan.LOCATION_COORDINATE_FORM,
            detectionResult.getRawBytes(), convertResultPoints(detectionResult.getResultPoints()), null, new EventResultWrapper(location));
    }
}
