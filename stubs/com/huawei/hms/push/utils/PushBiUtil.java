// Stand-in for the push SDK's BI reporting (an analytics service, not rebuilt here): the exit of an
// API call is only written to the log.
package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.support.log.HMSLog;

public class PushBiUtil {
    public static void reportExit(Context context, String uri, ResponseErrorCode code) {
        HMSLog.i(uri, String.valueOf(code.getErrorCode()));
    }
}
