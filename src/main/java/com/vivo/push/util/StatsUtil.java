/*
 * Every report funnels into reportStats(code, params), which wraps the params in a ReportEvent
 * with that code and hands it to the PushClient singleton. The two helpers build a one-entry map
 * holding the request or notification id as decimal text, so 42 becomes "42".
 */
package com.vivo.push.util;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.command.ReportEvent;

import java.util.HashMap;

/**
 * Sends statistics events to the push service as {@link ReportEvent}s.
 */
public final class StatsUtil {
    private StatsUtil() {
    }

    public static void reportStats(long code, HashMap<String, String> params) {
        ReportEvent reportEvent = new ReportEvent(code);
        reportEvent.setParams(params);
        PushClient.getInstance().sendCommand(reportEvent);
    }

    public static void reportStats(Context context, long requestId, long code) {
        HashMap<String, String> params = new HashMap<>();
        params.put(XorStringDecoder.decode("").intern(), String.valueOf(requestId));
        reportStats(code, params);
    }

    public static void reportNotifyEvent(Context context, long notifyId, long code) {
        HashMap<String, String> params = new HashMap<>();
        params.put(XorStringDecoder.decode("").intern(), String.valueOf(notifyId));
        reportStats(code, params);
    }
}
