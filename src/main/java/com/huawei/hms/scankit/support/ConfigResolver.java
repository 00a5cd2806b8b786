/*
 * Resolves configuration strings for a pair of keys by checking a cache first and falling back to
 * values read from the device or the app manifest. resolveValue leads to resolveDeviceId and a
 * secure setting read through ReflectUtil, while resolveByKey leads to resolveMetaData and
 * manifest meta-data. Both fallbacks store what they read in the Preferences held by
 * CacheRegistry, so later calls reuse it.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

public abstract class ConfigResolver {

    public static String resolveValue(Context context, String str, String str2) {
        // A non-empty cached value wins outright; the cache is asked twice, once to test and once
        // to return.
        if (!TextUtils.isEmpty(ValueCache.getValue(str, str2))) {
            return ValueCache.getValue(str, str2);
        }
        ReportLog.info(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        return resolveDeviceId(context, str, str2);
    }

    /**
     * str2 must be non-null because equals is called on it; only the four recognised keys reach
     * resolveMetaData, and any other key is logged and gives an empty string.
     */
    public static String resolveByKey(Context context, String str, String str2) {
        if (str2.equals(XorStringDecoder.decode("").intern())) {
            return resolveMetaData(context, str, str2);
        }
        if (str2.equals(XorStringDecoder.decode("").intern())) {
            return resolveMetaData(context, str, str2);
        }
        if (str2.equals(XorStringDecoder.decode("").intern())) {
            return resolveMetaData(context, str, str2);
        }
        if (str2.equals(XorStringDecoder.decode("").intern())) {
            return resolveMetaData(context, str, str2);
        }
        ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + str2);
        return "";
    }

    public static String resolveDeviceId(Context context, String str, String str2) {
        // When ValueCache reports the key pair unavailable, nothing is read and the result is
        // empty.
        if (ValueCache.isAvailable(str, str2)) {
            if (TextUtils.isEmpty(AppConfig.getDeviceId())) {
                String secureSetting = ReflectUtil.getSecureSetting(context);
                CacheRegistry.get().getPreferences().setDeviceId(secureSetting);
            }
            return AppConfig.getDeviceId();
        }
        return "";
    }

    public static String resolveMetaData(Context context, String str, String str2) {
        if (!TextUtils.isEmpty(ReportFacade.getSecondaryText(str, str2))) {
            return ReportFacade.getSecondaryText(str, str2);
        }
        Preferences preferences = CacheRegistry.get().getPreferences();
        // An empty stored value triggers a fresh manifest read on every call, so a blank result is
        // never treated as cached.
        if (TextUtils.isEmpty(preferences.getStoredValue())) {
            String metaDataString = ReflectUtil.getMetaDataString(context);
            // A value that fails the 256-character check is stored as empty rather than kept.
            if (!ValueChecks.isLengthWithin(XorStringDecoder.decode("").intern(), metaDataString, 256)) {
                metaDataString = "";
            }
            preferences.setStoredValue(metaDataString);
        }
        return preferences.getStoredValue();
    }
}
