/*
 * Callable that query submits to the handler's executor. It runs one blocking server query through
 * a new GrsQueryManager bound to the handler's listener and returns the response to every caller
 * waiting on the future.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.config.GrsRequestParam;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.request.GrsHttpResponse;
import com.huawei.hms.framework.network.grs.request.GrsQueryManager;

import java.util.concurrent.Callable;

/**
 * A synchronous server query of the handler; it removes its pending entry when done.
 */
class SyncQueryTask implements Callable<GrsHttpResponse> {
    private final GrsRequestHandler handler;

    private final ServicesReport report;

    private final String serviceName;

    private final GrsRequestParam requestParam;

    SyncQueryTask(GrsRequestHandler handler, ServicesReport report, String serviceName, GrsRequestParam requestParam) {
        this.handler = handler;
        this.report = report;
        this.serviceName = serviceName;
        this.requestParam = requestParam;
    }

    @Override
    public GrsHttpResponse call() {
        try {
            return new GrsQueryManager(report, handler.listener).querySync(handler.executor, serviceName, requestParam);
        } finally {
            handler.removePending(report.getBaseInfo().getGrsParasKey(false, true, report.getContext()));
        }
    }
}
