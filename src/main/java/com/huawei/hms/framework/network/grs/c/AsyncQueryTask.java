package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.QueryAnswerReceiver;
import com.huawei.hms.framework.network.grs.config.GrsRequestParam;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.request.GrsQueryManager;

/**
 * An asynchronous server query of the handler; its answer goes to the given receiver.
 */
class AsyncQueryTask implements Runnable {
    private final GrsRequestHandler a;

    private final ServicesReport b;

    private final String c;

    private final GrsRequestParam d;

    private final QueryAnswerReceiver e;

    AsyncQueryTask(GrsRequestHandler handler, ServicesReport report, String serviceName, GrsRequestParam requestParam, QueryAnswerReceiver receiver) {
        this.a = handler;
        this.b = report;
        this.c = serviceName;
        this.d = requestParam;
        this.e = receiver;
    }

    @Override
    public void run() {
        a.a(new GrsQueryManager(b, a.d_3).querySync(a.a, c, d), e);
    }
}
