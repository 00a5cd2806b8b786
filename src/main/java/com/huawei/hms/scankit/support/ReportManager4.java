package com.huawei.hms.scankit.support;

import android.content.Context;

/**
 * Readies the sender: the app's context for the upload tasks.
 */
public final class ReportManager4 {

    private static final ReportManager4 INSTANCE = new ReportManager4();

    private ReportManager4() {
    }

    public static ReportManager4 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (AppConfig.getContext() == null) {
            AppConfig.setContext(context.getApplicationContext());
        }
    }
}
