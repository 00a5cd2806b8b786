/*
 * Static lookups on the PackageManager. getClientConfig and getActivePushPackage read the config
 * that PushCache caches, while the other methods query a named package directly each time.
 * getActivePushPackage returns null when no service was found, and it also returns a disabled
 * package, so callers read isDisabled separately.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.model.ClientConfigModel;

/**
 * Finds the installed push service and this app's standing with it.
 */
public final class ModelUtil {
    private ModelUtil() {
    }

    public static ClientConfigModel getClientConfig(Context context) {
        return PushCache.getInstance(context).getClientConfig();
    }

    // 1 for a system app, 0 for another installed app, -1 when the package is not installed
    public static int getAppType(Context context, String pkg) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // The package declares the client's command service.
    public static boolean isSupportPush(Context context, String pkg) {
        Intent intent = new Intent(XorStringDecoder.decode("").intern()).setPackage(pkg);
        return !context.getPackageManager().queryIntentServices(intent, 576).isEmpty();
    }

    // The package holds the push service.
    public static boolean isPushServicePackage(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            // The guard is needed because setPackage with null would lift the package restriction
            // and match services of any package.
            return false;
        }
        Intent intent = new Intent(XorStringDecoder.decode("").intern()).setPackage(pkg);
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    public static String getActivePushPackage(Context context) {
        ClientConfigModel config = getClientConfig(context);
        return config == null ? null : config.getPackageName();
    }
}
