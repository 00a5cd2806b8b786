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
    private final GrsRequestHandler a;

    private final ServicesReport b;

    private final String c;

    private final GrsRequestParam d;

    SyncQueryTask(GrsRequestHandler handler, ServicesReport report, String serviceName, GrsRequestParam requestParam) {
        this.a = handler;
        this.b = report;
        this.c = serviceName;
        this.d = requestParam;
    }

    @Override
    public GrsHttpResponse call() {
        try {
            return new GrsQueryManager(b, a.d_3).querySync(a.a, c, d);
        } finally {
            a.a(b.getBaseInfo().getGrsParasKey(false, true, b.getContext()));
        }
    }
}
