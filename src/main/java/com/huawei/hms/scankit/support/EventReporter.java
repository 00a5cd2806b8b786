/*
 * Lazily creates one shared reporter that forwards events to EventUploadManager, first turning an
 * optional string map into a JSONObject. Once a context is stored, later initialize calls return
 * without initialising the upload manager again.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {

    public static EventReporter instance;

    public Context context;

    public final Object lock = new Object();

    public static EventReporter getInstance() {
        // The unlocked null check avoids locking once the instance exists; createInstance checks
        // again under the class lock, so only one instance is made.
        if (instance == null) {
            createInstance();
        }

        return instance;
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
    }


    public void initialize(Context context) {
        // Holding lock makes the check and the store of context one step, so concurrent calls
        // initialise the upload manager once.
        synchronized (lock) {
            if (this.context != null) {
                return;
            }

            this.context = context;
            EventUploadManager.getInstance().init(context);
        }
    }

    public void recordEvent(String eventName, int level) {
        EventUploadManager.getInstance().reportEvent(eventName, level);
    }

    public void recordEventWithParams(String eventName, int level, String s, LinkedHashMap<String, String> paramsMap) {
        final JSONObject content = toJson(paramsMap);
        EventUploadManager.getInstance().recordEvent(eventName, level, s, content);
    }

    private JSONObject toJson(Map<String, String> params) {
        JSONObject result = new JSONObject();
        try {
            // A null map yields an empty object; on JSONException the error is logged and the
            // entries put so far are still returned.
            if (params == null) {
                return result;
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                result.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }

        return result;
    }
}
