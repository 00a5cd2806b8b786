/*
 * Fills an EventTime from text by fixed positions, always setting originalValue first.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * Reads an iCalendar date (yyyyMMdd) or date-time (yyyyMMddTHHmmss, Z for UTC) into an EventTime.
 */
final class EventLogger {

    private EventLogger() {
    }

    static void log(String value, HmsScan.EventTime time) {
        time.originalValue = value;
        // Under eight characters nothing else is parsed, and the numeric fields keep their
        // previous values.
        if (value.length() < 8) {
            return;
        }
        try {
            time.year = Integer.parseInt(value.substring(0, 4));
            time.month = Integer.parseInt(value.substring(4, 6));
            time.day = Integer.parseInt(value.substring(6, 8));
            // Time fields need at least 15 characters with 'T' at index 8; the UTC flag also needs
            // a 'Z' at index 15.
            if (value.length() >= 15 && value.charAt(8) == 'T') {
                time.hours = Integer.parseInt(value.substring(9, 11));
                time.minutes = Integer.parseInt(value.substring(11, 13));
                time.seconds = Integer.parseInt(value.substring(13, 15));
                time.isUTCTime = value.length() > 15 && value.charAt(15) == 'Z';
            }
        } catch (NumberFormatException e) {
            // Fields parsed before the failure keep their values; "abcd1234" fails on the year at
            // once.
            time.year = -1;
        }
    }
}
