/*
 * Stores the application context in AppConfig only while none is set, so later init calls keep the
 * first context; the single shared instance holds no state.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

/**
 * Readies the sender: the app's context for the upload tasks.
 */
public final class SenderInitializer {

    private static final SenderInitializer INSTANCE = new SenderInitializer();

    private SenderInitializer() {
    }

    public static SenderInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (AppConfig.getContext() == null) {
            AppConfig.setContext(context.getApplicationContext());
        }
    }
}
