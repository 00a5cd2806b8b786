package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.J;
import com.huawei.hms.scankit.p.N;
import com.huawei.hms.scankit.p.Q;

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
        Map<String, List<J>> stored = Q.a(AppConfig.getContext(), tag, key);
        for (Map.Entry<String, List<J>> entry : stored.entrySet()) {
            for (J record : entry.getValue()) {
                record.setDeviceId(deviceId);
            }
            new N(entry.getValue(), tag, key, ReportFacade.getTertiaryText(tag, key)).a();
        }
    }
}
