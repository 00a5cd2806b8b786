/*
 * Builds a user-agent string from the host app's package name, its version name and the device
 * brand, and caches it after the first successful build.
 */
package com.huawei.updatesdk.executor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.log.SdkLogger;

public final class UserAgentInfo {
    /**
     * Assigned only on success, so a failed build is attempted again on the next call.
     */
    private static String cachedUserAgent;

    public static String getUserAgent() {
        if (cachedUserAgent != null) {
            return cachedUserAgent;
        }
        Context context = AppEnvironment.getInstance().getContext();
        try {
            String appPart = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // The version name is appended with no separator, so package com.example.app at
                // version 1.2 gives com.example.app1.2.
                appPart = appPart + packageInfo.versionName;
            }
            // Fallback used when Build.BRAND is null or empty.
            String brand = XorStringDecoder.decode("").intern();
            if (!TextUtils.isEmpty(Build.BRAND)) {
                brand = Build.BRAND;
            }
            cachedUserAgent = appPart + XorStringDecoder.decode("").intern() + brand;
            return cachedUserAgent;
        } catch (Exception e) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.toString());
        }
        // Reached only when building throws, for example NameNotFoundException from
        // getPackageInfo; nothing is cached in that case.
        return null;
    }
}
