/*
 * Gathers facts about the host app and device into a Bundle. It stores the package name, a fixed
 * value, a version string joined from two constants, the app label, whether one secure setting
 * equals 1, and a country code. The context is held weakly, so collect returns null once it has
 * been released instead of keeping it reachable.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.lang.ref.WeakReference;

public class AppInfoCollector {

    private static final String TAG = "";

    private WeakReference<Context> contextRef;

    public AppInfoCollector(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public final Bundle collect() {
        if (null == contextRef.get()) {
            return null;
        }

        Bundle bundle = new Bundle();
        // When getPackageName returns null, a decoded constant is stored instead, so the Bundle
        // value is not null.
        String packageName = (null == contextRef.get().getPackageName()) ? XorStringDecoder.decode("").intern() : contextRef.get().getPackageName();

        bundle.putString(XorStringDecoder.decode("").intern(), packageName);
        bundle.putString(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());

        String scankitVersion = XorStringDecoder.decode("").intern().concat(XorStringDecoder.decode("").intern());

        bundle.putString(XorStringDecoder.decode("").intern(), scankitVersion);

        String appName = getAppName(contextRef.get());
        bundle.putString(XorStringDecoder.decode("").intern(), appName);

        // The setting is read with a default of 0, so a missing setting counts as off, and only
        // the value 1 sets the flag.
        boolean isDevelopmentModeOn = Settings.Secure.getInt(contextRef.get().getContentResolver(),
            XorStringDecoder.decode("").intern(), 0) == 1;
        bundle.putBoolean(XorStringDecoder.decode("").intern(), isDevelopmentModeOn);

        // Passing false makes CountryCodeReader's telephony step read the SIM country instead of
        // the network country.
        String country = new CountryCodeReader(contextRef.get(), false).getCountryCode();

        bundle.putString(XorStringDecoder.decode("").intern(), country);

        return bundle;
    }

    /**
     * Reads the app label through PackageManager. If the package is not found, it logs and returns
     * an empty string.
     */
    private static String getAppName(Context context) {
        String appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager)
                .toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, XorStringDecoder.decode("").intern());
            appName = "";
        }
        return appName;
    }

}
