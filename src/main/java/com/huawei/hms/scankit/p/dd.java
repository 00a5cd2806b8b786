package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.F;
import com.huawei.hms.scankit.aiscan.common.x;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class dd extends gd {
    private static final Pattern g = Pattern.compile(XorStringDecoder.decode("").intern(),
        Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan b(x detectionResult) {
        String text = gd.a(detectionResult);
        Matcher matcher = g.matcher(text);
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
        HmsScan.LocationCoordinate location = new HmsScan.LocationCoordinate(latitude, longitude);
        return new HmsScan(detectionResult.i(), gd.a(detectionResult.b()), text, HmsScan.LOCATION_COORDINATE_FORM,
            detectionResult.g(), gd.a(detectionResult.h()), null, new F(location));
    }
}
