/*
 * Uploads one prepared payload as an HTTP POST. The constructor captures every input, and run()
 * builds headers from the app ID, key and package name before posting. A 200 answer is logged with
 * the package name; any other answer hands the original records to a new DataUploadTask on the
 * secondary pool instead of retrying here.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.DataUploadTask;
import com.huawei.hms.scankit.support.HttpUtil;
import com.huawei.hms.scankit.support.LogBuilder;
import com.huawei.hms.scankit.support.ScanRecord;
import com.huawei.hms.scankit.support.TaskExecutor;

import java.util.List;
import java.util.Map;

public class EventPostTask implements ReportJob {
    public byte[] data;

    public String url;

    public String appId;

    public String appKey;

    public String packageName;

    public List<ScanRecord> records;

    /**
     * The payload is cloned, so later changes to the caller's array don't alter what is sent; the
     * record list is kept by reference.
     */
    public EventPostTask(byte[] data, String url, String appId, String appKey, String pkg, List<ScanRecord> recs) {
        this.data = data.clone();
        this.url = url;
        this.appId = appId;
        this.appKey = appKey;
        this.packageName = pkg;
        this.records = recs;
    }

    private Map<String, String> headers() {
        return UploadHeaders.create(appId, appKey, packageName);
    }

    private void retry() {
        // The retry gets the records, not the prepared bytes.
        DataUploadTask retry = new DataUploadTask(records, appId, packageName, appKey);
        TaskExecutor.secondaryPool.execute(retry);
    }

    @Override
    public void run() {
        String tag = XorStringDecoder.decode("").intern();
        ReportLog.info(tag, XorStringDecoder.decode("").intern());
        Map<String, String> headers = headers();
        int status = HttpUtil.post(url, data, headers, XorStringDecoder.decode("").intern()).getCode();
        // Any code other than exactly 200, including other 2xx codes, counts as failure.
        if (status != 200) {
            retry();
        } else {
            ReportLog.status(tag, LogBuilder.create(XorStringDecoder.decode("").intern()).append(packageName).toString(),
                appKey, appId, status);
        }
    }
}
