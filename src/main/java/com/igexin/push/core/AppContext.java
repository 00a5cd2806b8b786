/*
 * Holds the app's Context in a static field and answers questions about the app: its label,
 * package name and process name, and which Service class runs the push service. SystemInfoHelper
 * looks that class up once, caches it, and looks it up again only after refresh clears the cache.
 */
package com.igexin.push.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Pair;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.push.util.DeviceInfoUtil;
import com.igexin.sdk.PushService;

// The app's Context, held from the core start, and facts about the app and its push service.
public final class AppContext {
    /**
     * PushCore.start sets this to the application Context, and the shown code never clears it.
     */
    public static Context context;

    private AppContext() {
    }

    public static String getAppLabel(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // A null label from the PackageManager becomes a fixed string, so callers never get null
        // back.
        return label == null ? XorStringDecoder.decode("").intern() : label.toString();
    }

    public static String getContextInfo(Context context) {
        // A null Context yields a fixed string instead of a NullPointerException.
        return context == null ? XorStringDecoder.decode("").intern() : context.getPackageName();
    }

    public static String getProcessInfo(Context context) {
        // Unlike getContextInfo, this throws when the Context is null.
        return context.getApplicationInfo().processName;
    }

    public static final class SystemInfoHelper {
        private static final SystemInfoHelper INSTANCE = new SystemInfoHelper();
        /**
         * Cached result of the lookup. Null means the lookup has not run yet, or refresh has
         * cleared it.
         */
        private Class serviceClass;

        public static SystemInfoHelper getInstance() {
            return INSTANCE;
        }

        // The declared service that extends the SDK's PushService, else PushService itself.
        public final synchronized Class getServiceClass(Context context) {
            // The lookup runs only on the first call, so a service class becomes visible only
            // after refresh. The method is synchronized, so two first calls do not both scan.
            if (this.serviceClass == null) {
                Pair<?, Class> found = DeviceInfoUtil.findServiceFor(context, PushService.class);
                // A missing Pair and a Pair without a class both fall back to PushService, so the
                // result is never null.
                this.serviceClass = found != null && found.second != null ? found.second : PushService.class;
            }
            return this.serviceClass;
        }

        public static synchronized void refresh() {
            // Clearing the cache makes the next getServiceClass call run the lookup again.
            INSTANCE.serviceClass = null;
        }
    }
}
