/*
 * Opens the host app after a notification click. It looks through up to 100 running tasks for one
 * whose top activity belongs to this package and restarts that activity with the click parameters
 * as extras. If no such task is found, or the task query throws, it starts the package's launcher
 * intent instead. SkipTypeHandler creates it for skip type 1 and runs it on a new thread, and the
 * handler's static addExtras copies the parameters onto whichever intent is started.
 */
package com.vivo.push.click;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.util.PushLogger;

import java.util.List;
import java.util.Map;

final class LaunchAppRunnable implements Runnable {
    final SkipTypeHandler owner;
    final Context context;
    /**
     * Click parameters that become intent extras; a null map is accepted, since addExtras skips
     * it.
     */
    final Map params;

    LaunchAppRunnable(SkipTypeHandler owner, Context context, Map params) {
        this.owner = owner;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void run() {
        String sb_tag = XorStringDecoder.decode("").intern();
        String pkgName = this.context.getPackageName();

        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(XorStringDecoder.decode("").intern());
        try {
            // The returned list is ordered most recent first, so the newest task of this app is
            // the one brought back.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
            if (runningTaskInfos != null) {
                // bring an existing task of this app to the front if there is one
                for (ActivityManager.RunningTaskInfo next : runningTaskInfos) {
                    ComponentName componentName = next.topActivity;
                    if (componentName.getPackageName().equals(pkgName)) {
                        PushLogger.debug(sb_tag, XorStringDecoder.decode("").intern() + componentName.getClassName());
                        Intent topIntent = new Intent();
                        topIntent.setComponent(componentName);
                        // 335544320 is 0x14000000, FLAG_ACTIVITY_NEW_TASK |
                        // FLAG_ACTIVITY_CLEAR_TOP: NEW_TASK allows starting from a non-activity
                        // Context, and CLEAR_TOP drops activities above an existing instance of
                        // the target.
                        topIntent.setFlags(335544320);
                        SkipTypeHandler.addExtras(topIntent, this.params);
                        this.context.startActivity(topIntent);
                        // Returning here skips the launcher fallback below.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the task lookup, such as a SecurityException, is only logged, so
            // control falls through to the launcher intent.
            PushLogger.error(sb_tag, XorStringDecoder.decode("").intern(), e);
        }

        // Reached when the task list is null, no task of this app is found, or the lookup failed.
        Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntent != null) {
            // FLAG_ACTIVITY_NEW_TASK only; setFlags replaces any flags the launch intent already
            // had.
            launchIntent.setFlags(268435456);
            SkipTypeHandler.addExtras(launchIntent, this.params);
            this.context.startActivity(launchIntent);
            return;
        }
        // The package has no launcher activity, so nothing is started.
        PushLogger.error(sb_tag, XorStringDecoder.decode("").intern());
    }

}
