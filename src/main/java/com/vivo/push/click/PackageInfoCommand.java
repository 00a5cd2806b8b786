/*
 * Logs this app's package name behind a fixed decoded prefix, then asks the shared PushCache for
 * this context to refresh; the request passed to execute is not read.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.PushRequest;
import com.vivo.push.util.PushLogger;

final class PackageInfoCommand extends PushHandlerBase
{
    PackageInfoCommand(PushRequest msg)
    {
        super(msg);
    }

    @Override
    protected final void execute(PushRequest msg)
    {
        String pkgName = (new StringBuilder(XorStringDecoder.decode("").intern())).append(context.getPackageName()).toString();
        PushLogger.d(XorStringDecoder.decode("").intern(), pkgName);
        com.vivo.push.util.PushCache.getInstance(context).refresh();
    }
}
