/*
 * Checks that a downloaded package file exists and launches PackageInstallerActivity to install
 * it. Progress and failures are reported as integer pairs through ListenerHub. install first
 * reports (3, 1). It then stops with (4, -10003) when the file is unusable, or starts the activity
 * and reports (4, -10002) if no activity can handle it.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.intent.wrap.SafeIntentReader;
import com.huawei.updatesdk.log.SdkLogger;
import com.huawei.updatesdk.listener.ListenerHub;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class ApkInstaller
{

    public ApkInstaller()
    {
    }

    /**
     * Puts both integers into one bundle under two separate keys and wraps the intent. Listeners
     * therefore read the pair from the intent extras, not from method arguments.
     */
    public static void reportEvent(int i, int j)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(XorStringDecoder.decode("").intern(), i);
        bundle.putInt(XorStringDecoder.decode("").intern(), j);
        intent.putExtras(bundle);
        SafeIntentReader safeintent = SafeIntentReader.wrap(intent);
        ListenerHub.getInstance().notifyType2(safeintent);
    }

    /**
     * The first string is the path checked on disk; both strings are passed to the installer
     * activity as extras.
     */
    public static void install(Context context, String s, String s1)
    {
        reportEvent(3, 1);
        File file = new File(s);
        boolean exists = file.exists();
        String s2 = XorStringDecoder.decode("").intern();
        // Only a non-empty regular file can be handed to the installer
        if(!exists || !file.isFile() || file.length() <= 0L)
        {
            SdkLogger.info(s2, XorStringDecoder.decode("").intern() + s);
            reportEvent(4, -10003);
            return;
        }

        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(XorStringDecoder.decode("").intern(), s);
        intent.putExtra(XorStringDecoder.decode("").intern(), s1);
        // Android requires the new-task flag when an activity is started from a context that is
        // not an Activity, such as an application or service context. Activity callers keep their
        // own task.
        if(!(context instanceof Activity))
            intent.setFlags(0x18000000);
        try
        {
            // If no activity can be resolved for the installer, the failure is reported and logged
            // instead of being thrown to the caller.
            context.startActivity(intent);
        }
        catch(ActivityNotFoundException activitynotfoundexception)
        {
            reportEvent(4, -10002);
            SdkLogger.error(s2, XorStringDecoder.decode("").intern(), activitynotfoundexception);
        }
    }

}
