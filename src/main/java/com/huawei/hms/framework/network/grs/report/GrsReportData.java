/*
 * Builds a report data record on top of the shared analytics base type and, as soon as it is
 * constructed, pre-fills it with two fixed entries.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class GrsReportData extends HianalyticsBaseData {
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public GrsReportData() {
        // The two put calls run on every construction, so each new record already holds both fixed
        // key/value pairs before callers add their own fields.
        put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
    }
}
