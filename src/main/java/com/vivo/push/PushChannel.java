/*
 * Finds, once at creation, a service in another system-flagged app that answers a given action,
 * and then sends bundles to it by explicit intent. get takes the first match, in the package
 * manager's order, that is not this app and has FLAG_SYSTEM. If none qualifies, the intent stays
 * null and isAvailable reports false.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

/**
 * Link to the push service for one action: the system app's service that answers the action, reached by intent.
 */
public final class PushChannel {
    private final Context context;
    private final Intent intent;

    private PushChannel(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public static PushChannel get(Context context, String action) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(action), 0);
        Intent intent = null;
        for (ResolveInfo info : services) {
            if (!context.getPackageName().equals(info.serviceInfo.packageName)
                    && (info.serviceInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // An explicit component from the match, so startService reaches that one service
                // only.
                intent = new Intent(action).setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
                break;
            }
        }
        return new PushChannel(context, intent);
    }

    public final boolean isAvailable() {
        return this.intent != null;
    }

    public final boolean send(Bundle data) {
        try {
            // Copies the stored intent before adding extras, so extras from earlier sends never
            // carry over. true means startService resolved a service, and any exception, such as a
            // SecurityException, gives false.
            return this.context.startService(new Intent(this.intent).putExtras(data)) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
