/*
 * grsSdkInit replaces the shared client on every call. Lookups before the first init return null.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;

/**
 * Static GRS lookups through one client set up by grsSdkInit.
 */
public class GrsApi {
    private static volatile GrsClient grsClient;

    public static void grsSdkInit(Context context, GrsBaseInfo grsBaseInfo) {
        grsClient = new GrsClient(context, grsBaseInfo);
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        // The volatile field is read once, so a concurrent re-init cannot swap the client between
        // the null test and the call.
        GrsClient client = grsClient;
        return client == null ? null : client.synGetGrsUrl(serviceName, key);
    }
}
