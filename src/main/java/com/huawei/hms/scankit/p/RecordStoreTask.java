/*
 * Stores one scan event in a per-key JSON array kept in preferences and triggers an upload when
 * the array grows too large. The constructor captures the event and, when a flag for bizKey is
 * set, its session id and new-session state. run later checks the cache size, appends the record
 * under bizKey joined with channel, and hands off to EventUploadManager.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.AppConfig;
import com.huawei.hms.scankit.support.ExpiryChecker;
import com.huawei.hms.scankit.support.ReportFacade;
import com.huawei.hms.scankit.support.EventUploadManager;
import com.huawei.hms.scankit.support.SessionTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordStoreTask implements ReportJob {
    public String type;

    public JSONObject params;

    public String bizKey;

    public String channel;

    public String sessionId;

    public String timestamp;

    public Boolean isNewSession;

    public Context context = AppConfig.getContext();

    public RecordStoreTask(String type, JSONObject params, String bizKey, String channel, long tsMs) {
        this.type = type;
        this.params = params;
        this.bizKey = bizKey;
        this.channel = channel;
        this.timestamp = String.valueOf(tsMs);
        // Without the flag, sessionId and isNewSession stay null and are stored as null.
        if (ReportFacade.isFlagSet(bizKey, XorStringDecoder.decode("").intern())) {
            SessionTracker tracker = SessionTrackers.getInstance().track(bizKey, tsMs);
            this.sessionId = tracker.getSessionId();
            this.isNewSession = tracker.isNewSession();
        }
    }

    @Override
    public void run() {
        String tag = XorStringDecoder.decode("").intern();
        ReportLog.info(tag, XorStringDecoder.decode("").intern());
        int limitMb = AppConfig.getCacheLimitMb();
        int limitKb = ReportFacade.getSecondLimit(bizKey, channel);
        String fileName = XorStringDecoder.decode("").intern();

        // When isExpired reports the cache file against limitMb megabytes (10 gives 10,485,760
        // bytes), this event is not stored and a throttled report is requested instead.
        if (ExpiryChecker.isExpired(context, fileName, limitMb * 1024 * 1024)) {
            ReportLog.info(XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            EventUploadManager.getInstance().reportThrottled("", XorStringDecoder.decode("").intern());
            return;
        }

        StoredRecord record = new StoredRecord();
        record.setType(type);
        record.setContent(params.toString());
        record.setChannel(channel);
        record.setTime(timestamp);
        record.setSession(sessionId);
        // A null Boolean stays null; passing it to String.valueOf would store the text "null"
        // instead.
        record.setNewSession(isNewSession == null ? null : String.valueOf(isNewSession));

        JSONObject jsonObj;
        try {
            jsonObj = record.writeJson();
        } catch (JSONException e) {
            ReportLog.warn(tag, XorStringDecoder.decode("").intern());
            return;
        }

        String key = ParseUtils.joinKey(bizKey, channel);
        String existing = PrefsStore.getString(context, fileName, key, "");

        JSONArray arr;
        try {
            // A missing entry, or text that is not a JSON array, starts a fresh array, so
            // unreadable stored data loses its old records rather than blocking new ones.
            arr = new JSONArray(existing);
        } catch (JSONException e) {
            ReportLog.info(tag, XorStringDecoder.decode("").intern());
            arr = new JSONArray();
        }
        arr.put(jsonObj);

        // The record is saved before the size check, so the event that crosses the limit is part
        // of the batch handed on.
        PrefsStore.putString(context, fileName, key, arr.toString());
        // Once the stored batch grows past the limit it is handed on
        if (arr.toString().length() > 1024 * limitKb) {
            // With limitKb at 10, the upload starts once the stored JSON text exceeds 10,240
            // characters.
            EventUploadManager.getInstance().reportThrottled(bizKey, channel);
        }
    }
}
