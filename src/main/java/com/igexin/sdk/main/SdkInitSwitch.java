/*
 * Reads one boolean from the application's manifest meta-data under a decoded key; the context
 * passed in is kept only for that lookup.
 */
package com.igexin.sdk.main;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

// The app's switch that keeps the SDK from starting (a meta-data flag of the application).
public final class SdkInitSwitch {
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public final boolean isSwitchOn() {
        try {
            android.os.Bundle metaData = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), 128).metaData;
            return metaData != null && metaData.getBoolean(XorStringDecoder.decode("").intern(), false);
        } catch (Exception e) {
            return false;
        }
    }
}
