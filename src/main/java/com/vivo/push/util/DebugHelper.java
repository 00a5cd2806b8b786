/*
 * load must run before apply: it stores the context and key and reads the stored value. apply then
 * logs key and value joined with no separator, so key "k" with value "1" logs "k1".
 */
package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Loads one stored debug setting and shows it to the app developer.
 */
public final class DebugHelper {
    private Context context;
    private String key;
    private String value;

    public DebugHelper() {
    }

    public final void load(Context context, String key) {
        this.context = context;
        this.key = key;
        this.value = PreferenceManager.getInstance(context).getValue(key);
    }

    public final void apply() {
        // Nothing is logged when the value is missing or empty, or when load was never called.
        if (!TextUtils.isEmpty(this.value)) {
            PushLogger.logToApp(this.context, this.key + this.value);
        }
    }
}
