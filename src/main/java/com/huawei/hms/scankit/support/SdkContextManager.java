/*
 * Keeps one shared instance holding the application context. The first initialize passes that
 * context and its package name to the CacheRegistry config and starts SenderInitializer. report
 * later stores a package name in the same config, checked against the stored context's own package
 * name.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

public final class SdkContextManager {
    public static final String[] values = {XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern()};

    public static SdkContextManager instance = null;

    public Context context;

    public static final Object lock = new Object();

    /**
     * Same double-checked lazy creation: unlocked check here, repeated under the class lock in
     * createInstance.
     */
    public static SdkContextManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new SdkContextManager();
        }
    }

    /**
     * set context when object init
     */
    public void initialize(Context context) {
        // Only the first call stores the context; later ones log a warning and return before the
        // setup below, so that setup runs once.
        synchronized (lock) {
            if (this.context != null) {
                ReportLog.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                return;
            }
            this.context = context;
        }

        // Setup runs outside the lock, after the context field is fixed.
        CacheRegistry.getInstance().getConfig().setContext(this.context);
        CacheRegistry.getInstance().getConfig().setPackageName(context.getPackageName());
        SenderInitializer.getInstance().init(context);
    }

    public void report(String packageName) {
        String tag = XorStringDecoder.decode("").intern();
        ReportLog.info(tag, XorStringDecoder.decode("").intern());
        // The field is read once into a local, so the null check and the later use see the same
        // value.
        Context context = this.context;
        if (context == null) {
            ReportLog.warn(tag, XorStringDecoder.decode("").intern());
            return;
        }
        String pkg = context.getPackageName();
        // The caller's name and the context's package name both go to
        // ValueChecks.validateOrDefault, and its result is what gets stored.
        packageName = ValueChecks.validateOrDefault(XorStringDecoder.decode("").intern(), packageName,
                XorStringDecoder.decode("").intern(), pkg);
        CacheRegistry.getInstance().getConfig().setReportInfo(packageName);
    }

}
