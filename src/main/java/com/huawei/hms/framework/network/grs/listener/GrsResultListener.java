/*
 * Holds per-app GRS state around one private SharedPreferences store. The request handler reports
 * successful answers back through onResponse, which writes them into the store. The query
 * parameters are exposed to callers alongside it. The constructor wires the handler to this
 * listener, so the handler can deliver answers as soon as the listener exists.
 */
package com.huawei.hms.framework.network.grs.listener;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.c.GrsRequestHandler;
import com.huawei.hms.framework.network.grs.config.GrsRequestParam;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.request.GrsHttpResponse;

/**
 * Keeps the GRS answers of one app: the store of the last successful answer and its expiry, the
 * query parameters, and the request handler that reports its answers here.
 */
public class GrsResultListener {
    private final SharedPreferences cacheStore;

    private final GrsRequestParam requestParam = new GrsRequestParam();

    private final GrsRequestHandler requestHandler = new GrsRequestHandler();

    public GrsResultListener(Context context) {
        this.cacheStore = context.getSharedPreferences(XorStringDecoder.decode("").intern(), Context.MODE_PRIVATE);
        // All fields are assigned before this registration, so the handler never reaches a
        // half-built listener through them.
        requestHandler.setListener(this);
    }

    public SharedPreferences getCacheStore() {
        return cacheStore;
    }

    public GrsRequestParam getRequestParam() {
        return requestParam;
    }

    public GrsRequestHandler getRequestHandler() {
        return requestHandler;
    }

    /**
     * Stores a successful answer: its expiry, then its services content, under the keys they are read by.
     */
    public void onResponse(GrsBaseInfo grsBaseInfo, GrsHttpResponse response, Context context, ServicesReport report) {
        // Both values go through one editor, so they appear together in the in-memory store.
        // apply() writes to disk asynchronously and reports no failure. A null expiry or content
        // removes that key, as Editor.putString does with null.
        cacheStore.edit()
                .putString(XorStringDecoder.decode("").intern(), response.getExpireTime())
                .putString(XorStringDecoder.decode("").intern(), response.getContent())
                .apply();
    }
}
