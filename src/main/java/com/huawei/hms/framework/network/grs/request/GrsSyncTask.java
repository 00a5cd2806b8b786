/*
 * Callable that runs a full GRS server query by delegating to GrsQueryManager.queryGrs. The pool,
 * app name and parameters are fixed at construction. Since it is a Callable of GrsHttpResponse,
 * submitting it yields the Future type that PendingQuery wraps.
 */
package com.huawei.hms.framework.network.grs.request;

import com.huawei.hms.framework.network.grs.config.GrsRequestParam;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs one whole server query of a GrsQueryManager.
 */
public class GrsSyncTask implements Callable<GrsHttpResponse> {
    private final GrsQueryManager manager;

    private final ExecutorService pool;

    private final String appName;

    private final GrsRequestParam requestParam;

    public GrsSyncTask(GrsQueryManager manager, ExecutorService pool, String appName, GrsRequestParam requestParam) {
        this.manager = manager;
        this.pool = pool;
        this.appName = appName;
        this.requestParam = requestParam;
    }

    @Override
    public GrsHttpResponse call() {
        return manager.queryGrs(pool, appName, requestParam);
    }
}
