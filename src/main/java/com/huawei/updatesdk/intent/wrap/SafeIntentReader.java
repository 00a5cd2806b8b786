/*
 * Wraps a possibly null Intent so callers can read its action and extras without their own null
 * checks. Each getter except getIntent first asks hasIntent and returns the caller's default (or
 * an empty string) when there is no intent. The typed extra reads are also wrapped in try/catch:
 * any exception from the platform call is logged and replaced by the same default.
 */
package com.huawei.updatesdk.intent.wrap;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.log.SdkLogger;

public final class SafeIntentReader {
    /**
     * Set once by the constructor and may be null; every accessor except getIntent guards it
     * through hasIntent.
     */
    private Intent intent;

    private SafeIntentReader(Intent intent) {
        this.intent = intent;
    }

    /**
     * The only way to obtain an instance; a null intent is accepted and simply makes every typed
     * read return its fallback.
     */
    public static SafeIntentReader wrap(Intent intent) {
        return new SafeIntentReader(intent);
    }

    public int getIntExtra(String name, int defaultValue) {
        if (!hasIntent()) {
            return defaultValue;
        }
        try {
            return this.intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return defaultValue;
        }
    }

    public String getAction() {
        boolean hasIntent = hasIntent();
        String result = "";
        if (!hasIntent) {
            return result;
        }
        String action = this.intent.getAction();
        // An intent without an action yields "" rather than null, so callers can compare the
        // result directly.
        return action == null ? result : action;
    }

    public String getStringExtra(String name) {
        String fallback = "";
        if (!hasIntent()) {
            return fallback;
        }
        try {
            return this.intent.getStringExtra(name);
        } catch (Exception e) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return fallback;
        }
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        if (!hasIntent()) {
            return defaultValue;
        }
        try {
            return this.intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return defaultValue;
        }
    }

    /**
     * The default arrives as an int and is widened to long, e.g. defaultValue -1 gives -1L when
     * the extra is absent or the read throws.
     */
    public long getLongExtra(String name, int defaultValue) {
        if (!hasIntent()) {
            return (long) defaultValue;
        }
        try {
            return this.intent.getLongExtra(name, (long) defaultValue);
        } catch (Exception e) {
            SdkLogger.error("", XorStringDecoder.decode("").intern());
            return (long) defaultValue;
        }
    }

    public Bundle getExtras() {
        // Null is returned both when there is no intent and when the intent carries no extras.
        return hasIntent() ? this.intent.getExtras() : null;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public boolean hasIntent() {
        return this.intent != null;
    }
}
