/*
 * Picks module info, preferring the local bundle while tolerating a failed remote lookup. The
 * remote exception is held rather than thrown and replaced by an empty bundle. The local lookup
 * then runs, and both values are logged before the choice is made.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class PreferLocalPolicy implements DynamicModule.VersionPolicy {
    private static final String TAG = "";

    @Override // com.huawei.hms.feature.dynamic.DynamicModule.VersionPolicy
    public Bundle getModuleInfo(Context context, String str) throws DynamicModule.LoadingException {
        DynamicModule.LoadingException e;
        Bundle bundle;
        Bundle bundle2 = null;
        try {
            bundle2 = DynamicModule.getRemoteModuleInfo(context, str);
            e = null;
        } catch (DynamicModule.LoadingException e2) {
            e = e2;
        }
        // An empty Bundle reads 0 from getInt, so a failed remote lookup compares as 0 below.
        if (e != null) {
            Logger.w(TAG, XorStringDecoder.decode("").intern() + e.getMessage() + XorStringDecoder.decode("").intern());
            bundle = new Bundle();
        } else {
            bundle = bundle2;
        }
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, str);
        Logger.i(TAG, XorStringDecoder.decode("").intern() + str + XorStringDecoder.decode("").intern() + bundle.getInt(XorStringDecoder.decode("").intern()));
        Logger.i(TAG, XorStringDecoder.decode("").intern() + str + XorStringDecoder.decode("").intern() + localModuleInfo.getInt(XorStringDecoder.decode("").intern()));
        // Local wins only when its value is positive and at least the remote value: local 2 with
        // remote 2 returns local, and local 0 returns remote.
        if (localModuleInfo.getInt(XorStringDecoder.decode("").intern()) > 0 && localModuleInfo.getInt(XorStringDecoder.decode("").intern()) >= bundle.getInt(XorStringDecoder.decode("").intern())) {
            Logger.i(TAG, XorStringDecoder.decode("").intern());
            return localModuleInfo;
        } else if (e == null || bundle.getInt(XorStringDecoder.decode("").intern()) != 0) {
            Logger.i(TAG, XorStringDecoder.decode("").intern());
            return bundle;
        } else {
            throw e;
        }
    }
}
