// Stand-in for the HMS Core push client (HMS Core is a device service, not rebuilt here): it only
// carries the app's context.
package com.huawei.hms.aaid.task;

import android.content.Context;

public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
