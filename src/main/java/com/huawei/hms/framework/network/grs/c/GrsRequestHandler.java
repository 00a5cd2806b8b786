/*
 * Runs GRS server queries on a cached daemon pool and merges concurrent blocking queries for the
 * same parameters. query keys each request by getGrsParasKey(false, true, ...). Under one lock it
 * either joins a running PendingQuery for that key or, unless there is no network or MemoryCache
 * holds a valid entry, submits a SyncQueryTask and records it. The caller then waits on the future
 * outside the lock. SyncQueryTask calls removePending when done, which takes the same lock.
 * queryAsync skips this tracking and reports through deliverAnswer.
 */
package com.huawei.hms.framework.network.grs.c;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.config.GrsRequestParam;
import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.report.PendingQuery;
import com.huawei.hms.framework.network.grs.request.GrsHttpResponse;
import com.huawei.hms.framework.network.grs.util.MemoryCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class GrsRequestHandler {

    /**
     * The listener set through {@link #setListener(GrsResultListener)}
     */
    GrsResultListener listener;
    /**
     * One pool serves both query paths and is handed to GrsQueryManager; its threads are daemons.
     */
    ExecutorService executor = ExecutorsUtils.newCachedThreadPool(
            XorStringDecoder.decode("").intern());
    /**
     * Keyed by the getGrsParasKey string; an entry lives from submission until the task's finally
     * block removes it.
     */
    private Map<String, PendingQuery> pendingQueries = new ConcurrentHashMap<>(16);
    /**
     * Guards the check-then-submit in query and the removal in removePending, so two callers with
     * the same key cannot both submit.
     */
    private final Object lock = new Object();

    /**
     * Runs a query on the executor, or joins a pending one for the same parameters, and waits for its result.
     *
     * @param serviceName is grs service name
     * @param requestParam is passed on to the query task
     * @return the grs query result, or null if the network is unavailable, a cache entry blocks a new request
     *         or waiting for the result failed
     */
    public GrsHttpResponse query(ServicesReport report, String serviceName,
            GrsRequestParam requestParam) {
        String tag = XorStringDecoder.decode("").intern();
        String msg = XorStringDecoder.decode("").intern() + serviceName;
        Logger.d(tag, msg);

        // The key hashes the issue country but not the registration country, and it must match
        // what SyncQueryTask computes for removal, or entries would never be removed.
        String requestTag = report.getBaseInfo().getGrsParasKey(false, true, report.getContext());
        tag = XorStringDecoder.decode("").intern();
        msg = XorStringDecoder.decode("").intern() + requestTag;
        Logger.v(tag, msg);
        Future<GrsHttpResponse> futureResultClone;
        synchronized (lock) {
            // Checked inside the lock before anything else, so with no network callers get null
            // even while a query for their key is running.
            if (!NetworkUtil.isNetworkAvailable(report.getContext())) {
                return null;
            }
            MemoryCache.CacheEntry cacheEntry =
                    MemoryCache.get(requestTag);
            PendingQuery pendingRequest = pendingQueries.get(requestTag);
            // A second caller arriving while the first caller's query runs waits on the same
            // future, and both get the same response object. A recorded query that is no longer
            // running is ignored, and a new one may be submitted.
            if (null != pendingRequest && pendingRequest.isRunning()) {
                futureResultClone = pendingRequest.getFuture();
            } else {
                // A valid cache entry for this key suppresses a new request, so null here does not
                // mean a failed query.
                if (null != cacheEntry && cacheEntry.isValid()) {
                    return null;
                }
                tag = XorStringDecoder.decode("").intern();
                msg = XorStringDecoder.decode("").intern();
                Logger.d(tag, msg);
                Future<GrsHttpResponse> futureResult =
                        executor.submit(new SyncQueryTask(this, report, serviceName, requestParam));
                // The task's removePending needs this lock, so even a task that finishes at once
                // cannot remove the key before this put and leave a stale entry behind.
                pendingQueries.put(requestTag, new PendingQuery(futureResult));
                futureResultClone = futureResult;
            }
        }
        try {
            // The wait happens outside the lock, so a slow query does not block callers with other
            // keys or joiners.
            return futureResultClone.get();
        } catch (CancellationException ce) {
            Logger.w(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(), ce);
            return null;
        } catch (ExecutionException ee) {
            Logger.w(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(), ee);
            return null;
        } catch (InterruptedException ie) {
            Logger.w(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern(), ie);
            return null;
        }
    }

    /**
     * Set the listener
     *
     * @param grsResultListener the listener to keep
     */
    public void setListener(GrsResultListener grsResultListener) {
        this.listener=grsResultListener;
    }

    /**
     * Runs a query on the executor without waiting for it; the result is handed to the given request object.
     *
     * @param serviceName is grs service name
     * @param requestParam is passed on to the query task
     * @param baseGrsRequest receives the result of the query
     */
    public void queryAsync(ServicesReport report,
                  final com.huawei.hms.framework.network.grs.QueryAnswerReceiver baseGrsRequest, String serviceName,
                  GrsRequestParam requestParam) {
        // No pending entry is recorded, so query callers never join this query and nothing removes
        // it later.
        executor.execute(new AsyncQueryTask(this, report, serviceName, requestParam, baseGrsRequest));
    }

    final void deliverAnswer(final GrsHttpResponse httpResponse, final com.huawei.hms.framework.network.grs.QueryAnswerReceiver baseRequest) {
        // With no receiver the result is dropped.
        if (baseRequest == null) {
            return;
        }
        String tag = XorStringDecoder.decode("").intern();
        if (httpResponse == null) {
            Logger.v(tag, XorStringDecoder.decode("").intern());
            baseRequest.onNoAnswer();
        } else {
            Logger.v(tag, XorStringDecoder.decode("").intern());
            baseRequest.onAnswer(httpResponse);
        }
    }

    public void removePending(final String uniqueCode) {
        // Takes the lock so a removal cannot fall between another caller's lookup and its insert.
        synchronized (lock) {
            pendingQueries.remove(uniqueCode);
        }
    }
}
