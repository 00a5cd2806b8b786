/*
 * Wraps the Future of an in-flight server query so that identical queries can wait on the same
 * result.
 */
package com.huawei.hms.framework.network.grs.report;

import com.huawei.hms.framework.network.grs.request.GrsHttpResponse;

import java.util.concurrent.Future;

/**
 * A pending server query that later identical queries join while it runs.
 */
public class PendingQuery {
    private final Future<GrsHttpResponse> future;

    public PendingQuery(Future<GrsHttpResponse> future) {
        this.future = future;
    }

    public Future<GrsHttpResponse> getFuture() {
        return future;
    }

    /**
     * isDone is also true after cancellation or a thrown failure, so a failed query reports as not
     * running.
     */
    public boolean isRunning() {
        return !future.isDone();
    }
}
