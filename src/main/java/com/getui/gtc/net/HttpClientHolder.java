/*
 * Holds the one shared HTTP client that the request classes in this package use. It is built once
 * at class load, with a logging interceptor added first and then a connectivity check that runs
 * before each request proceeds.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.internal.log.GtcLog;

import java.io.IOException;

public final class HttpClientHolder {
    public static GtHttpClient client = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(GtcLog.LoggerHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                // Fails fast when the device has no network connection.
                @Override
                public final Response intercept(Interceptor.Chain chain) throws IOException {
                    // Offline failures come out as IllegalStateException rather than IOException,
                    // so callers that fail over only on IOException rethrow them instead of
                    // switching servers.
                    if (NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        return chain.proceed(chain.request());
                    }
                    throw new IllegalStateException(XorStringDecoder.decode("").intern());
                }
            }).build();
}
