/*
 * Reads manifest meta-data and labels of installed packages through PackageManager, and builds a
 * public key from a meta-data string. getMetaData is the shared lookup. It turns an unknown
 * package, an absent meta-data bundle or an absent key into null, so getAppId and getPublicKey
 * inherit those null cases.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * App facts for reports (from the package manager and the app's manifest meta-data), and the
 * server key that signed payloads are checked with.
 */
public final class AppUtil {
    private AppUtil() {
    }

    private static String getMetaData(Context context, String pkg, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData;
            // Any value is stringified, so a numeric entry such as 12345 comes back as "12345".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppId(Context context, String pkg) {
        return getMetaData(context, pkg, "appId");
    }

    public static String getAppName(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 are enough here, since only the label is read, not meta-data.
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // The server's public key, Base64 X.509, from the app's meta-data "serverKey"; null when absent or unreadable.
    public static PublicKey getPublicKey(Context context) {
        String encoded = getMetaData(context, context.getPackageName(), "serverKey");
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            // A malformed Base64 string throws IllegalArgumentException. The catch turns it into
            // null, together with an unknown algorithm or a rejected key spec.
            byte[] key = Base64.decode(encoded, Base64.NO_WRAP);
            return KeyFactory.getInstance(XorStringDecoder.decode("").intern()).generatePublic(new X509EncodedKeySpec(key));
        } catch (Exception e) {
            PushLogger.error(AppUtil.class.getSimpleName(), String.valueOf(e));
            return null;
        }
    }
}
