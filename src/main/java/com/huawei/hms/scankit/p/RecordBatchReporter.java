/*
 * Sends stored scan records to the reporting service in batches of up to 500 and drops records
 * past a configured age. report either splits the records into four type groups, each sent under
 * its own mode and app id, or sends them all under the given scan type and app id. reportBatches
 * then slices each list, filters it and hands each batch to an EventReport.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.EventReport;
import com.huawei.hms.scankit.support.ExpiryChecker;
import com.huawei.hms.scankit.support.ReportFacade;
import com.huawei.hms.scankit.support.ScanRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecordBatchReporter {
    private static final int DEFAULT_BATCH_SIZE = 500;

    public List<StoredRecord> records;

    public String appId;

    public String scanType;

    public String reportUrl;

    public RecordBatchReporter(List<StoredRecord> events, String appId, String scanType, String reportUrl) {
        this.records = events;
        this.appId = appId;
        this.scanType = scanType;
        this.reportUrl = reportUrl;
    }

    public void report() {
        // Only one scan type triggers the split by record type; any other value sends every record
        // under the given scan type and app id.
        if (XorStringDecoder.decode("").intern().equals(scanType)) {
            List<StoredRecord> defaultTypeRecords = new ArrayList<StoredRecord>();
            List<StoredRecord> firstTypeRecords = new ArrayList<StoredRecord>();
            List<StoredRecord> secondTypeRecords = new ArrayList<StoredRecord>();
            List<StoredRecord> thirdTypeRecords = new ArrayList<StoredRecord>();
            for (StoredRecord r : records) {
                String recordType = r.getType();
                // A null or empty type, or one particular type, goes to the default group. A type
                // matching none of the checks lands in no group and is not reported.
                if (!TextUtils.isEmpty(recordType) && !XorStringDecoder.decode("").intern().equals(recordType)) {
                    if (XorStringDecoder.decode("").intern().equals(recordType)) {
                        firstTypeRecords.add(r);
                    } else if (XorStringDecoder.decode("").intern().equals(recordType)) {
                        secondTypeRecords.add(r);
                    } else if (XorStringDecoder.decode("").intern().equals(recordType)) {
                        thirdTypeRecords.add(r);
                    }
                } else {
                    defaultTypeRecords.add(r);
                }
            }
            // 按模式上报
            reportBatches(defaultTypeRecords, XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            reportBatches(firstTypeRecords, XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            reportBatches(secondTypeRecords, XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            reportBatches(thirdTypeRecords, XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        } else {
            reportBatches(records, scanType, appId);
        }
    }

    private void reportBatches(List<StoredRecord> events, String scanMode, String appId) {
        if (events.isEmpty()) {
            return;
        }

        // The batch count is size / 500 + 1, so 1200 records give 3 batches covering 0-500,
        // 500-1000 and 1000-1200, with toIndex clamped to the list size.
        int totalBatches = (events.size() / DEFAULT_BATCH_SIZE) + 1;
        for (int ii = 0; ii < totalBatches; ii++) {
            int fromIndex = ii * DEFAULT_BATCH_SIZE;
            int toIndex = Math.min(events.size(), fromIndex + DEFAULT_BATCH_SIZE);
            // subList is a view over events, so events must not change size while this loop runs.
            List<StoredRecord> subList = events.subList(fromIndex, toIndex);
            // Each batch gets its own trace id: a random UUID with the decoded substring removed.
            String traceId = UUID.randomUUID().toString().replace(XorStringDecoder.decode("").intern(), "");
            // 丢弃超过期限天数的数据
            long now = System.currentTimeMillis();
            long FIRST_LIMIT = ReportFacade.getFirstLimit(appId, scanMode);
            // The limit is in days: 7 gives 7 * 86,400,000 = 604,800,000 ms. FIRST_LIMIT is a
            // long, so the product does not overflow int.
            long timeLimit = FIRST_LIMIT * 24 * 60 * 60 * 1000L;
            List<StoredRecord> validRecords = new ArrayList<StoredRecord>();
            for (StoredRecord record : subList) {
                if (!ExpiryChecker.isExpired(record.getTime(), now, timeLimit)) {
                    validRecords.add(record);
                }
            }
            if (validRecords.size() > 0) {
                // Records are copied into a new list, so the report does not hold the subList
                // view.
                EventReport eventReport = new EventReport(appId, scanMode, reportUrl, new ArrayList<ScanRecord>(validRecords), traceId);
                eventReport.report();
            } else {
                ReportLog.warn(XorStringDecoder.decode("").intern(), XorStringDecoder
                    .decode("").intern());
            }
        }
    }

}
