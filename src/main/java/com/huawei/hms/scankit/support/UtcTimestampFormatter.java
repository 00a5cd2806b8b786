/*
 * SimpleDateFormat with the given pattern whose time zone is replaced in the constructor, so
 * format uses that zone rather than the device default.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcTimestampFormatter extends SimpleDateFormat {
    final ScanReporter owner;

    UtcTimestampFormatter(ScanReporter owner, String pattern) {
        super(pattern);
        this.owner = owner;
        setTimeZone(TimeZone.getTimeZone(XorStringDecoder.decode("").intern()));
    }
}
