/*
 * Collects two CacheItem settings and then starts reporting with them. setValue, setEnabled and
 * setRestricted change the primary and secondary items and return the builder for chaining, so
 * they must be called before build. build wraps new CacheItem objects made from them in a
 * ModuleLogger, initializes SdkContextManager and EventReporter with the stored application
 * context, registers the module and sends a report. Without a context, build only logs a warning.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

public class ReportBuilder {
    public String tag;
    public Context context;
    public CacheItem primary;
    public CacheItem secondary;

    /**
     * Only the application context is kept; a null context leaves the field null, which makes
     * build stop early.
     */
    public ReportBuilder(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        primary = new CacheItem();
        secondary = new CacheItem();
    }

    /**
     * t selects the item: 0 the primary, 1 the secondary; any other value is logged and changes
     * nothing.
     */
    public ReportBuilder setValue(int t, String str) {
        String TAG = XorStringDecoder.decode("").intern();
        ReportLog.info(TAG, XorStringDecoder.decode("").intern() + t);

        // Values that fail the domain check are replaced by an empty string
        if (!DomainUtil.isTrustedDomain(str)) {
            str = "";
        }

        switch (t) {
            case 0:
                primary.setValue(str);
                break;
            case 1:
                secondary.setValue(str);
                break;
            default:
                ReportLog.error(TAG, XorStringDecoder.decode("").intern());
                break;
        }
        return this;
    }

    @Deprecated
    public ReportBuilder setEnabled(boolean status) {
        String tag = XorStringDecoder.decode("").intern();
        String msg = XorStringDecoder.decode("").intern();
        ReportLog.info(tag, msg);

        // Changes the enabled flag inside each item's options, while setRestricted below sets it
        // on the items themselves.
        primary.getOptions().setEnabled(status);
        secondary.getOptions().setEnabled(status);
        return this;
    }

    public ReportBuilder setRestricted(boolean status) {
        ReportLog.debug(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        primary.setEnabled(status);
        secondary.setEnabled(status);
        return this;
    }

    public void build() {
        String TAG = XorStringDecoder.decode("").intern();

        if (context == null) {
            ReportLog.warn(TAG, XorStringDecoder.decode("").intern());
            return;
        }
        ReportLog.info(TAG, XorStringDecoder.decode("").intern());

        ModuleLogger moduleObj = new ModuleLogger(XorStringDecoder.decode("").intern());

        moduleObj.setSecondary(new CacheItem(primary));
        moduleObj.setPrimary(new CacheItem(secondary));

        // Both services are initialized before the module is registered and the report is sent.
        SdkContextManager.getInstance().initialize(this.context);
        EventReporter.getInstance().initialize(this.context);

        ModuleRegistry.INSTANCE.register(moduleObj);

        // Uses the public tag field, not the local TAG, so it carries whatever a caller assigned.
        SdkContextManager.getInstance().report(tag);
    }
}
