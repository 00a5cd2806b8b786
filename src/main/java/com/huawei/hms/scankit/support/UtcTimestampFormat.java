/*
 * SimpleDateFormat that uses the caller's pattern and has its time zone set right after
 * construction; the ScanReporter owner is only stored.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcTimestampFormat extends SimpleDateFormat {
    final ScanReporter owner;

    UtcTimestampFormat(ScanReporter owner, String pattern) {
        super(pattern);
        this.owner = owner;
        setTimeZone(TimeZone.getTimeZone(XorStringDecoder.decode("").intern()));
    }
}
