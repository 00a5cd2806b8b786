/*
 * A Job that loads the records stored for its tag and key and sends them one group at a time.
 * Every record in a group is stamped with this task's device id before that group's reporter runs.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.StoredRecord;
import com.huawei.hms.scankit.p.RecordBatchReporter;
import com.huawei.hms.scankit.p.StoredRecordLoader;

import java.util.List;
import java.util.Map;

/**
 * Sends the records stored for a tag and key to the tag's collector, marked with the device id.
 */
public final class ReportUploadTask implements Job {

    private final String tag;
    private final String key;
    private final String deviceId;

    public ReportUploadTask(String tag, String key, String deviceId) {
        this.tag = tag;
        this.key = key;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        // Reads from the Context held by AppConfig, so AppConfig must hold it before the task
        // runs.
        Map<String, List<StoredRecord>> stored = StoredRecordLoader.load(AppConfig.getContext(), tag, key);
        for (Map.Entry<String, List<StoredRecord>> entry : stored.entrySet()) {
            for (StoredRecord record : entry.getValue()) {
                // The device id overwrites any value the stored record already had.
                record.setDeviceId(deviceId);
            }
            // One RecordBatchReporter is made per map entry, and the tertiary text is looked up
            // again for each one.
            new RecordBatchReporter(entry.getValue(), tag, key, ReportFacade.getTertiaryText(tag, key)).report();
        }
    }
}
