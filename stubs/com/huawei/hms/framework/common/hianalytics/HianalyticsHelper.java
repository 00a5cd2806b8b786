package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the HiAnalytics SDK (an analytics service, not rebuilt here): reporting is off, and an
 * event that reaches it is only written to the log.
 */
public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = ExecutorsUtils.newCachedThreadPool("");

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return false;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventId) {
        Logger.i(eventId, new JSONObject(data).toString());
    }
}
