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
    private int resultCount = -1001;
    protected String scanType = a_3;
    protected String scanTypeForm = b_3;

    public ScanReport(Bundle request, String eventName) {
        super(request, DynamicModuleInitializer.getContext().getApplicationContext());
        String nowString = new UtcDateFormat(this, XorStringDecoder.decode("").intern())
                .format(System.currentTimeMillis());
        f.put(XorStringDecoder.decode("").intern(), nowString);
        f.put(XorStringDecoder.decode("").intern(), UUID.randomUUID().toString());
        f.put(XorStringDecoder.decode("").intern(), eventName);
    }

    private void reset() {
        resultCount = -1001;
        scanType = a_3;
        scanTypeForm = b_3;
    }

    public void recordScans(HmsScan[] hmsScans) {
        if (hmsScans != null) {
            resultCount = hmsScans.length;
            for (HmsScanBase result : hmsScans) {
                scanType = a(result.scanType);
                scanTypeForm = b(result.scanTypeForm);
            }
        }
    }

    public void startTiming() {
        g = System.currentTimeMillis();
    }

    public void report() {
        String tag = XorStringDecoder.decode("").intern();
        try {
            if (!a()) {
                return;
            }
            LinkedHashMap<String, String> reportParams = new ReportParams(this);
            reportParams.put(XorStringDecoder.decode("").intern(), String.valueOf(resultCount));
            reportParams.put(XorStringDecoder.decode("").intern(),
                    String.valueOf(System.currentTimeMillis() - g));
            reportParams.put(XorStringDecoder.decode("").intern(), scanType);
            reportParams.put(XorStringDecoder.decode("").intern(), scanTypeForm);
            UsageReporter.getInstance().enqueue(XorStringDecoder.decode("").intern(), reportParams);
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
