/*
 * Returns the remote info if its integer entry is positive, else the local info if positive, else
 * an empty Bundle. Local is not looked up once remote qualifies. A remote lookup exception
 * propagates without trying local.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class RemoteFirstPolicy implements DynamicModule.VersionPolicy {
    private static final String TAG = "";

    @Override // com.huawei.hms.feature.dynamic.DynamicModule.VersionPolicy
    public Bundle getModuleInfo(Context context, String str) throws DynamicModule.LoadingException {
        Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, str);
        if (remoteModuleInfo.getInt(XorStringDecoder.decode("").intern()) > 0) {
            Logger.i(TAG, XorStringDecoder.decode("").intern() + str + XorStringDecoder.decode("").intern() + remoteModuleInfo.getInt(XorStringDecoder.decode("").intern()));
            return remoteModuleInfo;
        }
        // Reached when the remote entry is 0 or negative, including when the key is absent, since
        // getInt defaults to 0.
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, str);
        if (localModuleInfo.getInt(XorStringDecoder.decode("").intern()) > 0) {
            Logger.i(TAG, XorStringDecoder.decode("").intern() + str + XorStringDecoder.decode("").intern() + localModuleInfo.getInt(XorStringDecoder.decode("").intern()));
            return localModuleInfo;
        }
        Logger.i(TAG, XorStringDecoder.decode("").intern());
        // Neither source positive yields an empty Bundle rather than an exception.
        return new Bundle();
    }
}
