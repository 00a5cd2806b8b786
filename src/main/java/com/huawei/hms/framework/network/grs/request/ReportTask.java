/*
 * Builds and sends one analytics event for a batch of GRS responses on the report executor. run
 * records the start time and network type and places one chosen response in the main record. It
 * appends each remaining response as a JSON object to jsonArray, then logs the event and passes it
 * to HianalyticsHelper.onEvent.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.GrsReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {
    final long startTime;

    final Context context;

    /**
     * Shared with the caller; run removes the chosen response from it.
     */
    final ArrayList reports;

    /**
     * May already hold entries from the caller. run appends to it and attaches it only when it is
     * non-empty.
     */
    final JSONArray jsonArray;

    ReportTask(long startTime, Context context, ArrayList reports, JSONArray jsonArray) {
        this.startTime = startTime;
        this.context = context;
        this.reports = reports;
        this.jsonArray = jsonArray;
    }

    public void run() {
        boolean found = false;
        HianalyticsBaseData grsReportData = new GrsReportData();
        grsReportData.put(XorStringDecoder.decode("").intern(), this.startTime);
        grsReportData.put(XorStringDecoder.decode("").intern(), (long) NetworkUtil.getNetworkType(this.context));
        Iterator it = this.reports.iterator();
        // The first response whose isOk is true wins. For [fail, ok, fail], the ok one goes into
        // the main record and both failures later go into jsonArray.
        while (true) {
            // 取列表中第一条成功的请求
            if (it.hasNext()) {
                GrsHttpResponse grsHttpResponse = (GrsHttpResponse) it.next();
                if (grsHttpResponse.isOk()) {
                    grsReportData.put(EventReporter.buildReportMap(grsHttpResponse));
                    it.remove();
                    found = true;
                    break;
                }
            } else {
                break;
            }

        }
        // With no ok response, the last one stands in. For [failA, failB], failB fills the main
        // record and failA goes to jsonArray.
        if (!found && this.reports.size() > 0) {
            GrsHttpResponse grsHttpResponse2 = (GrsHttpResponse) this.reports.get(this.reports.size() - 1);
            grsReportData.put(EventReporter.buildReportMap(grsHttpResponse2));
            this.reports.remove(grsHttpResponse2);
        }
        // 其余响应加入 jsonArray
        if (this.reports.size() > 0) {
            Iterator it2 = this.reports.iterator();
            while (it2.hasNext()) {
                JSONObject jsonObject = new JSONObject(EventReporter.buildReportMap((GrsHttpResponse) it2.next()));
                this.jsonArray.put(jsonObject);
            }
        }
        // An empty array adds no entry, so a single-response batch with an empty input array
        // yields only the main record.
        if (this.jsonArray.length() > 0) {
            grsReportData.put(XorStringDecoder.decode("").intern(), this.jsonArray.toString());
        }
        // 打印报告至 logcat
        Object[] logArgs = {new JSONObject(grsReportData.get())};
        Logger.d(XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(), logArgs);
        // 上报至 Hianalytics
        HianalyticsHelper.getInstance().onEvent(grsReportData.get(), XorStringDecoder.decode("").intern());
    }
}
