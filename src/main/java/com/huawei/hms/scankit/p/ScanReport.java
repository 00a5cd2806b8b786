/*
 * Collects the metrics of one scan event and hands them to the UsageReporter queue. The
 * constructor puts a formatted current time, a random UUID and the event name into the inherited
 * params. recordScans or setResultCount fill the per-scan fields, and startTiming sets the base
 * for the elapsed time. report copies these values into a ReportParams map, enqueues it, and then
 * resets the fields for the next scan. report does nothing when isReportAllowed is false, and any
 * exception inside it is logged rather than thrown.
 */
package com.huawei.hms.scankit.p;

import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.support.UsageReporter;
import com.huawei.hms.scankit.util.Logs;

import java.util.LinkedHashMap;
import java.util.UUID;

public final class ScanReport extends ScanReportBase {
    /**
     * -1001 is the sentinel that reset restores, so a report sent without recordScans or
     * setResultCount carries -1001 instead of a count.
     */
    private int resultCount = -1001;
    protected String scanType = unknownType;
    protected String scanTypeForm = unknownForm;

    public ScanReport(Bundle request, String eventName) {
        super(request, DynamicModuleInitializer.getContext().getApplicationContext());
        String nowString = new UtcDateFormat(this, XorStringDecoder.decode("").intern())
                .format(System.currentTimeMillis());
        params.put(XorStringDecoder.decode("").intern(), nowString);
        params.put(XorStringDecoder.decode("").intern(), UUID.randomUUID().toString());
        params.put(XorStringDecoder.decode("").intern(), eventName);
    }

    private void reset() {
        resultCount = -1001;
        scanType = unknownType;
        scanTypeForm = unknownForm;
    }

    public void recordScans(HmsScan[] hmsScans) {
        if (hmsScans != null) {
            // An empty array sets the count to 0 and leaves type and form unchanged, and a null
            // array changes nothing; otherwise only the last element's type and form survive the
            // loop.
            resultCount = hmsScans.length;
            for (HmsScanBase result : hmsScans) {
                scanType = scanTypeName(result.scanType);
                scanTypeForm = scanFormName(result.scanTypeForm);
            }
        }
    }

    public void startTiming() {
        startTime = System.currentTimeMillis();
    }

    public void report() {
        String tag = XorStringDecoder.decode("").intern();
        try {
            if (!isReportAllowed()) {
                return;
            }
            LinkedHashMap<String, String> reportParams = new ReportParams(this);
            reportParams.put(XorStringDecoder.decode("").intern(), String.valueOf(resultCount));
            // Duration is the current time minus startTime as last set by startTiming, so
            // startTiming must run before the scan for this to measure it.
            reportParams.put(XorStringDecoder.decode("").intern(),
                    String.valueOf(System.currentTimeMillis() - startTime));
            reportParams.put(XorStringDecoder.decode("").intern(), scanType);
            reportParams.put(XorStringDecoder.decode("").intern(), scanTypeForm);
            UsageReporter.getInstance().enqueue(XorStringDecoder.decode("").intern(), reportParams);
            // reset runs only after a successful enqueue, so a failed report keeps the recorded
            // values for the next attempt.
            reset();
        } catch (NullPointerException e) {
            Logs.error(tag, XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            Logs.error(tag, XorStringDecoder.decode("").intern());
        }
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }
}
