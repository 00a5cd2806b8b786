/*
 * Provides a SimpleDateFormat for the given pattern, with its time zone set once in the
 * constructor from a decoded zone id. It also keeps a reference to the ScanReportBase that created
 * it.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

class UtcDateFormat extends SimpleDateFormat {
	final ScanReportBase report;

	UtcDateFormat(ScanReportBase hc, String pattern) {
		super(pattern);
		this.report = hc;
		// TimeZone.getTimeZone falls back to GMT when it does not recognise the id.
		setTimeZone(TimeZone.getTimeZone(XorStringDecoder.decode("").intern()));
	}
}
