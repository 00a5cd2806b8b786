/*
 * Drives the scan statistics path with little checking beyond setup. A ScanReport is built,
 * checked as allowed, timed, given one scan and reported, and then a ScanStatistics record is
 * started and finished with no scans.
 */
package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitProvider;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanStatisticsTest {

    @Test
    public void scanResultsBecomeAStatisticsEvent() {
        Robolectric.setupContentProvider(DynamicModuleInitProvider.class);
        ScanReport report = new ScanReport(new Bundle(), "scan");
        // The second constructor argument comes back out of the report's params map.
        assertEquals("scan", report.params.get(""));
        assertTrue(report.isReportAllowed());
        report.startTiming();
        // The whole input is one QR code of pure-text form, with every optional field left null.
        report.recordScans(new HmsScan[] {new HmsScan("t", HmsScanBase.QRCODE_SCAN_TYPE, "t",
                HmsScan.PURE_TEXT_FORM, null, null, null, null)});
        report.report();

        ScanStatistics stats = new ScanStatistics(new Bundle(), "");
        ScanStatistics.Record record = stats.startRecord(true, 1);
        stats.finishRecord(new HmsScan[0], record);
    }
}
