/*
 * Receives the Callback result that NotificationTask hands to ImageLoadTask and turns it into
 * stats. onSuccess reports event 6 and onFailure reports event 2122, both keyed by the request id
 * and, when non-empty, the app id. Both values are read through the NotificationTask held in task.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.StatsUtil;

import java.util.HashMap;

final class StatsCallback implements NotificationHandler.Callback {
    final NotificationTask task;

    StatsCallback(NotificationTask messageAsyncTask) {
        this.task = messageAsyncTask;
    }

    @Override // com.vivo.push.click.NotificationHandler.Callback
    public final void onSuccess() {
        long version = PushClient.getInstance().getVersion();
        // Only client versions from 1400 up, plus exactly 1340, get the success report. For
        // example, 1340 and 1450 report, while 1399 or 1300 only log a warning with the version.
        if (version >= 1400 || version == 1340) {
            HashMap<String, String> hashMap = new HashMap<>();
            String firstKey = XorStringDecoder.decode("").intern();
            // This one value is stored under three keys, with the request id and app id added
            // between them.
            String value = XorStringDecoder.decode("").intern();
            hashMap.put(firstKey, value);
            hashMap.put(XorStringDecoder.decode("").intern(), String.valueOf(this.task.message.getRequestId()));
            String appId = AppUtil.getAppId(this.task.handler.context, this.task.handler.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(XorStringDecoder.decode("").intern(), appId);
            }
            hashMap.put(XorStringDecoder.decode("").intern(), value);
            hashMap.put(XorStringDecoder.decode("").intern(), value);
            StatsUtil.reportStats(6L, hashMap);
            return;
        }
        PushLogger.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern().concat(String.valueOf(version)));
    }

    @Override // com.vivo.push.click.NotificationHandler.Callback
    public final void onFailure() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(XorStringDecoder.decode("").intern(), String.valueOf(this.task.message.getRequestId()));
        String appId = AppUtil.getAppId(this.task.handler.context, this.task.handler.context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(XorStringDecoder.decode("").intern(), appId);
        }
        StatsUtil.reportStats(2122L, hashMap);
    }
}
