/*
 * Resolves one service key to a URL in three stages. First it reads a stored answer and its expiry
 * from the shared preferences of a per-package GrsResultListener. Next it asks GrsLocalLoader for
 * a value from the local route config. Last it sends a ServicesReport naming the service through
 * the listener's request handler. The listener map is static, so every client of one package
 * shares one listener, its store and its request parameters.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
import com.huawei.hms.framework.network.grs.loader.GrsLocalLoader;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.request.GrsHttpResponse;
import com.huawei.hms.framework.network.grs.util.ExpiryUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Looks up the URL of a service key: the stored server answer while it is valid, else the local route
 * config, else a server query (whose answer is stored).
 */
public class GrsClient {
    private static final Map<String, GrsResultListener> LISTENERS = new ConcurrentHashMap<>(16);

    private final Context context;

    private final GrsBaseInfo grsBaseInfo;

    public GrsClient(Context context, GrsBaseInfo grsBaseInfo) {
        // The application context is preferred so the client does not hold on to an activity; when
        // getApplicationContext answers null, the given context is kept instead.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.grsBaseInfo = grsBaseInfo;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        // computeIfAbsent on the concurrent map creates at most one listener per package even
        // under concurrent calls.
        GrsResultListener listener = LISTENERS.computeIfAbsent(context.getPackageName(),
                pkg -> new GrsResultListener(context));
        SharedPreferences store = listener.getCacheStore();
        String url = GrsUrlResolver.resolve(store.getString(XorStringDecoder.decode("").intern(), ""),
                serviceName, key);
        long expire = 0L;
        try {
            // A missing or malformed expiry reads as 0, and ExpiryUtils decides whether that
            // counts as expired.
            expire = Long.parseLong(store.getString(XorStringDecoder.decode("").intern(), ""));
        } catch (NumberFormatException e) {
            expire = 0L;
        }
        if (!TextUtils.isEmpty(url) && !ExpiryUtils.isExpired(expire)) {
            return url;
        }
        String localUrl = GrsLocalLoader.load(context, grsBaseInfo).getServiceValue(context, listener, serviceName, key);
        if (!TextUtils.isEmpty(localUrl)) {
            return localUrl;
        }
        ServicesReport report = new ServicesReport(grsBaseInfo, context);
        report.addService(serviceName);
        // The report's JSON is written into the shared request parameters before the query, so the
        // handler and its tasks see this service.
        listener.getRequestParam().putString(XorStringDecoder.decode("").intern(), report.toJson());
        GrsHttpResponse response = listener.getRequestHandler().query(report, serviceName, listener.getRequestParam());
        String serverUrl = response == null ? "" : GrsUrlResolver.resolve(response.getContent(), serviceName, key);
        // When the server yields no URL, the stored one is returned even if it has expired, and it
        // may be empty.
        return TextUtils.isEmpty(serverUrl) ? url : serverUrl;
    }
}
