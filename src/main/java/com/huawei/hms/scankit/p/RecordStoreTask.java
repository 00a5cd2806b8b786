package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.AppConfig;
import com.huawei.hms.scankit.support.ExpiryChecker;
import com.huawei.hms.scankit.support.ReportFacade;
import com.huawei.hms.scankit.support.ReportManager3;
import com.huawei.hms.scankit.support.SessionTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordStoreTask implements ReportJob {
    public String b_3;

    public JSONObject c_3;

    public String d_3;

    public String e;

    public String g;

    public String f;

    public Boolean h;

    public Context a_3 = AppConfig.getContext();

    public RecordStoreTask(String type, JSONObject params, String bizKey, String channel, long tsMs) {
        this.b_3 = type;
        this.c_3 = params;
        this.d_3 = bizKey;
        this.e = channel;
        this.f = String.valueOf(tsMs);
        if (ReportFacade.isFlagSet(bizKey, XorStringDecoder.decode("").intern())) {
            SessionTracker tracker = SessionTrackers.getInstance().track(bizKey, tsMs);
            this.g = tracker.getSessionId();
            this.h = tracker.isNewSession();
        }
    }

    @Override
    public void run() {
        String tag = XorStringDecoder.decode("").intern();
        ReportLog.info(tag, XorStringDecoder.decode("").intern());
        int limitMb = AppConfig.getCacheLimitMb();
        int limitKb = ReportFacade.getSecondLimit(d_3, e);
        String fileName = XorStringDecoder.decode("").intern();

        if (ExpiryChecker.isExpired(a_3, fileName, limitMb * 1024 * 1024)) {
            ReportLog.info(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            ReportManager3.getInstance().reportThrottled("", XorStringDecoder.decode("").intern());
            return;
        }

        StoredRecord record = new StoredRecord();
        record.b(b_3);
        record.c(c_3.toString());
        record.a(e);
        record.d(f);
        record.e(g);
        record.f(h == null ? null : String.valueOf(h));

        JSONObject jsonObj;
        try {
            jsonObj = record.d();
        } catch (JSONException e) {
            ReportLog.warn(tag, XorStringDecoder.decode("").intern());
            return;
        }

        String key = ParseUtils.a(d_3, e);
        String existing = PrefsStore.getString(a_3, fileName, key, "");

        JSONArray arr;
        try {
            arr = new JSONArray(existing);
        } catch (JSONException e) {
            ReportLog.info(tag, XorStringDecoder.decode("").intern());
            arr = new JSONArray();
        }
        arr.put(jsonObj);

        PrefsStore.putString(a_3, fileName, key, arr.toString());
        // Once the stored batch grows past the limit it is handed on
        if (arr.toString().length() > 1024 * limitKb) {
            ReportManager3.getInstance().reportThrottled(d_3, e);
        }
    }
}
