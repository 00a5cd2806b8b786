/*
 * Runnable that queryAsync puts on the handler's executor. On that worker thread it runs the query
 * through a new GrsQueryManager bound to the handler's listener, then passes the response, or
 * null, to deliverAnswer.
 */
package com.huawei.hms.framework.network.grs.c;

import com.huawei.hms.framework.network.grs.QueryAnswerReceiver;
import com.huawei.hms.framework.network.grs.config.GrsRequestParam;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.request.GrsQueryManager;

/**
 * An asynchronous server query of the handler; its answer goes to the given receiver.
 */
class AsyncQueryTask implements Runnable {
    private final GrsRequestHandler handler;

    private final ServicesReport report;

    private final String serviceName;

    private final GrsRequestParam requestParam;

    private final QueryAnswerReceiver receiver;

    AsyncQueryTask(GrsRequestHandler handler, ServicesReport report, String serviceName, GrsRequestParam requestParam, QueryAnswerReceiver receiver) {
        this.handler = handler;
        this.report = report;
        this.serviceName = serviceName;
        this.requestParam = requestParam;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Unlike SyncQueryTask it records and removes no pending entry, so async queries for the
        // same parameters are never joined. The handler's executor is passed on to querySync.
        handler.deliverAnswer(new GrsQueryManager(report, handler.listener).querySync(handler.executor, serviceName, requestParam), receiver);
    }
}
