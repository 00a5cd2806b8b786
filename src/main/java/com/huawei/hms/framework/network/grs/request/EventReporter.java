/*
 * Turns finished GRS HTTP responses into analytics records. report checks for a context, at least
 * one response and reporting permission, then hands the list to a ReportTask on the Hianalytics
 * report executor. That task calls buildReportMap once per response to flatten it into an ordered
 * string map.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class EventReporter {

    // 通过 Hianalytics 异步上报
    public static void report(ArrayList<GrsHttpResponse> responseList, long startTime, JSONArray jsonArray, Context context) {
        // When any check fails, nothing is submitted and no error is raised. Otherwise the list
        // and jsonArray are used later on the executor thread, where ReportTask removes entries
        // from the list and appends to the array.
        if (context != null && responseList != null && responseList.size() > 0
            && HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            // 提交到上报线程池
            HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(startTime, context, responseList, jsonArray));
        }
    }

    /**
     * Exactly one of two field groups is written: exception details when the response carries an
     * exception, otherwise the HTTP status and error code.
     */
    static LinkedHashMap<String, String> buildReportMap(GrsHttpResponse grsHttpResponse) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception exception = grsHttpResponse.getException();
        if (exception != null) {
            linkedHashMapPack.put(XorStringDecoder.decode("").intern(), ExceptionCode.getErrorCodeFromException(exception));
            linkedHashMapPack.put(XorStringDecoder.decode("").intern(), exception.getClass().getSimpleName());
            linkedHashMapPack.put(XorStringDecoder.decode("").intern(), StringUtils.anonymizeMessage(exception.getMessage()));
        } else {
            linkedHashMapPack.put(XorStringDecoder.decode("").intern(), grsHttpResponse.getHttpStatus());
            linkedHashMapPack.put(XorStringDecoder.decode("").intern(), grsHttpResponse.getErrorCode());
        }
        // Only the host of the request id, parsed as a URL, is kept. A malformed value is logged
        // and the host entry left out, while the rest of the map is still built.
        try {
            linkedHashMapPack.put(XorStringDecoder.decode("").intern(), new URL(grsHttpResponse.getRequestId()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
        }
        linkedHashMapPack.put(XorStringDecoder.decode("").intern(), grsHttpResponse.getCacheDuration());
        linkedHashMapPack.put(XorStringDecoder.decode("").intern(), grsHttpResponse.getRetryDelay());
        linkedHashMapPack.put("", grsHttpResponse.getTimestamp());
        return linkedHashMapPack.getAll();
    }
}
