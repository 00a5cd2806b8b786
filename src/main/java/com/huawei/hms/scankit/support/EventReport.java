/*
 * Sends one batch of scan records for an app and trace to an endpoint, storing a local copy first.
 * report() derives the endpoint with resolveTemplate, stores the records through
 * persistIfRoomAvailable, then gets a request from RequestFactory and turns it into bytes with
 * encodeRequest. The bytes go to an EventPostTask, and when no request can be built a
 * DataUploadTask takes the raw records instead.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.p.PrefsStore;
import com.huawei.hms.scankit.p.EventPostTask;
import com.huawei.hms.scankit.p.ParseUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReport {
    public String appId;
    public String packageName;
    public String version;
    public List<ScanRecord> events;
    public String traceId;

    public EventReport(String appId, String packageName, String version, List<ScanRecord> events, String traceId) {
        this.appId      = appId;
        this.packageName = packageName;
        this.version    = version;
        this.events     = events;
        this.traceId    = traceId;
    }

    /**
     * Sets the text fetched for key into one of three fixed templates, chosen by which fixed value
     * defaultValue equals. An empty lookup is logged with both arguments and yields an empty
     * string. A defaultValue that matches none of the three also yields an empty string, which
     * report() treats as a missing endpoint.
     */
    private String resolveTemplate(String key, String defaultValue) {
        String encoded = ReportFacade.getTertiaryText(key, defaultValue);
        boolean unavailable = TextUtils.isEmpty(encoded);
        if (unavailable) {
            Object[] detail = new Object[]{key, defaultValue};
            ReportLog.logWithArgs(
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(),
                    detail
            );
            return "";
        }
        String result = "";
        if (XorStringDecoder.decode("").intern().equals(defaultValue)) {
            result = XorStringDecoder.decode("").intern()
                    .replace(XorStringDecoder.decode("").intern(), encoded);
        } else if (XorStringDecoder.decode("").intern().equals(defaultValue)) {
            result = XorStringDecoder.decode("").intern()
                    .replace(XorStringDecoder.decode("").intern(), encoded);
        } else if (XorStringDecoder.decode("").intern().equals(defaultValue)) {
            result = XorStringDecoder.decode("").intern()
                    .replace(XorStringDecoder.decode("").intern(), encoded);
        }
        return result;
    }

    /**
     * Turns the request's JSON text into bytes in a fixed charset and passes them through
     * FileStreamUtils.deflate. A null JSON object, a JSONException or an unsupported charset each
     * log and return a zero-length array instead of throwing.
     */
    private byte[] encodeRequest(JsonRequest request) {
        String logTag = XorStringDecoder.decode("").intern();
        try {
            JSONObject payload = request.toJson();
            if (payload == null) {
                String warnMsg = XorStringDecoder.decode("").intern();
                ReportLog.logError(logTag, warnMsg);
                return new byte[0];
            }
            String serialized = payload.toString();
            byte[] bytes = serialized.getBytes(XorStringDecoder.decode("").intern());
            return FileStreamUtils.deflate(bytes);
        } catch (JSONException e) {
            String warnMsg = XorStringDecoder.decode("").intern();
            ReportLog.logError(logTag, warnMsg);
            return new byte[0];
        } catch (UnsupportedEncodingException e) {
            String warnMsg = XorStringDecoder.decode("").intern();
            ReportLog.logError(logTag, warnMsg);
            return new byte[0];
        }
    }

    /**
     * A record whose encrypted JSON throws is logged and skipped, so the array can hold fewer
     * entries than events.
     */
    private JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (ScanRecord record : events) {
            JSONObject encrypted;
            try {
                encrypted = record.toEncryptedJson();
            } catch (JSONException e) {
                String logTag = XorStringDecoder.decode("").intern();
                String warnMsg = XorStringDecoder.decode("").intern();
                ReportLog.logInfo(logTag, warnMsg);
                continue;
            }
            array.put(encrypted);
        }
        return array;
    }

    private void persistIfRoomAvailable() {
        Context ctx = AppConfig.getContext();
        String sizeKey = XorStringDecoder.decode("").intern();
        // 5 MiB limit for the stored events
        boolean overSize = ExpiryChecker.isExpired(ctx, sizeKey, 5242880);
        String logTag = XorStringDecoder.decode("").intern();
        // Over the limit, nothing is written, and report() still goes on to send the records.
        if (overSize) {
            String droppedMsg = XorStringDecoder.decode("").intern();
            ReportLog.logInfo(logTag, droppedMsg);
            return;
        }
        JSONArray eventArray = this.toJsonArray();
        // The storage key is built from appId, packageName and traceId and is logged after a fixed
        // message.
        String prefKey = ParseUtils.joinKey(appId, packageName, traceId);
        String infoMsg = XorStringDecoder.decode("").intern();
        ReportLog.logInfo(logTag, infoMsg + prefKey);
        PrefsStore.putString(
                AppConfig.getContext(),
                sizeKey,
                prefKey,
                eventArray.toString()
        );
    }

    private JsonRequest buildRequest() {
        return RequestFactory.create(events, appId, packageName, traceId, version);
    }

    /**
     * appId is passed as the lookup key and packageName as the template selector, so a non-empty
     * endpoint needs packageName to equal one of resolveTemplate's three fixed values.
     */
    public void report() {
        String endpoint = this.resolveTemplate(appId, packageName);
        // One fixed packageName value is let through even with an empty endpoint.
        boolean missingEndpoint = TextUtils.isEmpty(endpoint)
                && !XorStringDecoder.decode("").intern().equals(packageName);
        String logTag = XorStringDecoder.decode("").intern();
        if (missingEndpoint) {
            String errMsg = XorStringDecoder.decode("").intern();
            ReportLog.logError(logTag, errMsg);
            return;
        }
        // Storage runs before any upload and is skipped when appId equals either of two fixed
        // values.
        boolean canPersist = !XorStringDecoder.decode("").intern().equals(appId)
                && !XorStringDecoder.decode("").intern().equals(appId);
        if (canPersist) {
            this.persistIfRoomAvailable();
        }
        JsonRequest request = this.buildRequest();
        // Without a request, the raw records go to DataUploadTask on the tertiary pool and nothing
        // is encoded.
        if (request == null) {
            DataUploadTask fallbackTask = new DataUploadTask(events, appId, traceId, packageName);
            TaskExecutor.tertiaryPool.execute(fallbackTask);
            return;
        }
        byte[] data = this.encodeRequest(request);
        // A zero-length array is how every encodeRequest failure shows up here.
        if (data.length == 0) {
            String errMsg = XorStringDecoder.decode("").intern();
            ReportLog.logError(logTag, errMsg);
            return;
        }
        EventPostTask uploadTask = new EventPostTask(
                data, endpoint, appId, packageName, traceId, events
        );
        // The post runs on a pool, so report() returns without waiting for it.
        TaskExecutor.quaternaryPool.execute(uploadTask);
    }
}
