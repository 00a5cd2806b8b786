/*
 * Defers opening a stream until loadInputStream is first called, then returns that same stream
 * until close. close shuts it quietly and forgets it, so the next load calls get again with the
 * constructor's context.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.config.a.ConfigUtils;

import java.io.InputStream;

/**
 * A stream that is opened once, when it is first asked for.
 */
public abstract class LazyInputStream {
    private final Context context;

    private InputStream inputStream;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    public final InputStream loadInputStream() {
        if (inputStream == null) {
            inputStream = get(context);
        }
        return inputStream;
    }

    public final void close() {
        ConfigUtils.closeQuietly(inputStream);
        inputStream = null;
    }
}
