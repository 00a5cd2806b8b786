/*
 * Builds user-agent strings from app and device details. The app version comes from the package
 * manager and falls back to "" on a null context or a lookup failure. With a context, the format
 * fills in package name, app version, OS release, device model, SDK name and extra info. Without
 * one, it uses only the URL type and SDK name.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

public class AppInfoUtils {

    public static String getSdkName() {
        return XorStringDecoder.decode("").intern();
    }

    /**
     * Returns "" both for a null context and when the package lookup fails, so callers cannot tell
     * these cases apart from the result.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(XorStringDecoder.decode("").intern(), "", e);
        }
        return "";
    }


    public static String buildUserAgent(Context context, String urlType, String extInfo) {
        if (context == null) {
            // Without a context, the pattern is the URL type plus a decoded suffix, and it takes
            // the SDK name as its only argument.
            return String.format(Locale.ROOT, urlType + XorStringDecoder.decode("").intern(), getSdkName());
        }
        String appPackageName = context.getPackageName();
        String appVer = getAppVersion(context);
        String systemVer = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // Six arguments fill the pattern in order; an empty or null extInfo is replaced by a
        // decoded default so that slot is never blank.
        return String.format(Locale.ROOT, XorStringDecoder.decode("").intern() + urlType + XorStringDecoder.decode("").intern(), appPackageName, appVer, systemVer, model, getSdkName(), TextUtils.isEmpty(extInfo) ? XorStringDecoder.decode("").intern() : extInfo);
    }

    public static String getUserAgent(Context context, String urlType, String extInfo) {
        return buildUserAgent(context, urlType, extInfo);
    }
}
