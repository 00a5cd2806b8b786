/*
 * Finds this process in the running-process list by pid and compares its name with the package
 * name. Any failure, or a pid missing from the list, gives false, so an unknown case is treated as
 * not the main process.
 */
package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {
    private CommonUtil() {
    }

    // True when this process is the app's main process (its name is the package name)
    public static boolean isMainProcess() {
        try {
            Context context = GtcProvider.context();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
