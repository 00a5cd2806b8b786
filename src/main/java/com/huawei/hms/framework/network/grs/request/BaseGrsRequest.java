/*
 * Immutable description of one GRS request to one server url. toCallable turns it into a GET or
 * POST task that carries the same url, index, callback, context, service name and base info. The
 * choice between the two depends only on whether the parameters hold a non-empty value under one
 * decoded key.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsRequestParam;

import java.util.concurrent.Callable;

/**
 * One request to one GRS server address.
 */
public class BaseGrsRequest {
    private final String url;

    /**
     * Holds the index constructor argument exactly as given.
     */
    private final int retryTimes;

    private final GrsCallback callback;

    private final Context context;

    private final String serviceName;

    private final GrsBaseInfo grsBaseInfo;

    private final GrsRequestParam requestParam;

    public BaseGrsRequest(String url, int index, GrsCallback callback, Context context, String serviceName,
        GrsBaseInfo grsBaseInfo, GrsRequestParam requestParam) {
        this.url = url;
        this.retryTimes = index;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.grsBaseInfo = grsBaseInfo;
        this.requestParam = requestParam;
    }

    public String getUrl() {
        return url;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public GrsCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public String getServiceName() {
        return serviceName;
    }

    public GrsRequestParam getRequestParam() {
        return requestParam;
    }

    /**
     * A POST task when the parameters hold a body, else a GET task.
     */
    public Callable<GrsHttpResponse> toCallable() {
        // getString's "" default makes a missing key count as empty. Null params, an absent key
        // and an empty value all give a GET task. Any non-empty value gives a POST task that
        // receives the params. Each call builds a new task.
        if (requestParam == null || TextUtils.isEmpty(requestParam.getString(XorStringDecoder.decode("").intern(), ""))) {
            return new GetRequestTask(url, retryTimes, callback, context, serviceName, grsBaseInfo);
        }
        return new PostRequestTask(url, retryTimes, callback, context, serviceName, grsBaseInfo, requestParam);
    }
}
