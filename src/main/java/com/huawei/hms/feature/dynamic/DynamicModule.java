/*
 * Supplies module version info as a Bundle from two sources that match the VersionPolicy
 * signature. The remote lookup returns an empty Bundle. The local lookup reads an integer from the
 * app's own manifest meta-data under a key that ends with the module name. A failure to find the
 * app's own package is rethrown as LoadingException with the same message.
 */
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

/**
 * Dynamic modules: the version info of a module, from HMS Core (remote) or from the app (local).
 */
public class DynamicModule {
    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }

    /**
     * The module info that HMS Core offers. HMS Core is a device service that is not part of this app
     * and not rebuilt here: it offers no module, so the info holds no version.
     */
    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        return new Bundle();
    }

    /**
     * The module info of the app itself: the version that its manifest meta-data gives for the module.
     */
    public static Bundle getLocalModuleInfo(Context context, String moduleName) throws LoadingException {
        Bundle info = new Bundle();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // getInt returns 0 when the meta-data lacks the module's entry, so a missing entry
                // still puts 0 into the Bundle; only when the manifest has no meta-data at all
                // does the Bundle stay empty.
                info.putInt(XorStringDecoder.decode("").intern(),
                        appInfo.metaData.getInt(XorStringDecoder.decode("").intern() + moduleName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new LoadingException(e.getMessage());
        }
        return info;
    }
}
