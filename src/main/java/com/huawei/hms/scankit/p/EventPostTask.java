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
    public byte[] a;

    public String b;

    public String c;

    public String e;

    public String d;

    public List<ScanRecord> f;

    public EventPostTask(byte[] data, String url, String appId, String appKey, String pkg, List<ScanRecord> recs) {
        this.a = data.clone();
        this.b = url;
        this.c = appId;
        this.e = appKey;
        this.d = pkg;
        this.f = recs;
    }

    private Map<String, String> a() {
        return UploadHeaders.create(c, e, d);
    }

    private void b() {
        DataUploadTask retry = new DataUploadTask(f, c, d, e);
        TaskExecutor.secondaryPool.execute(retry);
    }

    @Override
    public void run() {
        String tag = XorStringDecoder.decode("").intern();
        ReportLog.info(tag, XorStringDecoder.decode("").intern());
        Map<String, String> headers = a();
        int status = HttpUtil.post(b, a, headers, XorStringDecoder.decode("").intern()).getCode();
        if (status != 200) {
            b();
        } else {
            ReportLog.status(tag, LogBuilder.create(XorStringDecoder.decode("").intern()).append(d).toString(),
                e, c, status);
        }
    }
}
