package com.huawei.hms.framework.network.grs.report;

import com.huawei.hms.framework.network.grs.request.GrsHttpResponse;

import java.util.concurrent.Future;

/**
 * A pending server query that later identical queries join while it runs.
 */
public class PendingQuery {
    private final Future<GrsHttpResponse> a;

    public PendingQuery(Future<GrsHttpResponse> future) {
        this.a = future;
    }

    public Future<GrsHttpResponse> a() {
        return a;
    }

    public boolean b() {
        return !a.isDone();
    }
}
