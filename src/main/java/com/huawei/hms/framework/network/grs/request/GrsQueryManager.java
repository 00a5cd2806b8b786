/*
 * Queries a set of configured servers one URL at a time and returns the first successful response,
 * retrying with a second URL list when the first pass answers 404 or 401. The constructor builds
 * two URL lists from the server configuration, one entry in each per accepted server. querySync
 * runs a GrsSyncTask on the pool and bounds the wait. queryGrs drives tryUrls, which submits one
 * request per URL and passes this object as each request's callback. The synchronized onResponse
 * shares futures, results and latestResult with the querying thread, notifies the listener once on
 * the first success and cancels the other requests.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsRequestParam;
import com.huawei.hms.framework.network.grs.listener.GrsResultListener;
import com.huawei.hms.framework.network.grs.loader.GrsLocalLoader;
import com.huawei.hms.framework.network.grs.local.model.ConfigCache;
import com.huawei.hms.framework.network.grs.report.GrsServerConfig;
import com.huawei.hms.framework.network.grs.report.ServicesReport;
import com.huawei.hms.framework.network.grs.util.MemoryCache;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * grs server query manager
 */
public class GrsQueryManager implements GrsCallback {
    private static final String TAG = "";

    private Context context;

    private GrsServerConfig serverConfig;

    private GrsBaseInfo baseInfo;

    private ServicesReport managerContext;

    /**
     * Futures in submission order; onResponse matches position i here against position i of
     * requestUrls and requestUrlsWithParams, so the three lists are read as parallel.
     */
    private ArrayList<Future<GrsHttpResponse>> futures = new ArrayList<>();

    /**
     * Every response delivered to onResponse; queryGrs hands a copy of it to EventReporter.
     */
    private ArrayList<GrsHttpResponse> results = new ArrayList<>();

    private JSONArray statsArray = new JSONArray();

    /**
     * First successful response; once it is set, later responses are only recorded and no longer
     * reach the listener.
     */
    private GrsHttpResponse latestResult;

    private GrsResultListener callback;

    /**
     * Filled together with requestUrlsWithParams in initUrls, one entry per accepted server, so
     * the same index in both lists names the same server base.
     */
    private ArrayList<String> requestUrls = new ArrayList<>();

    private ArrayList<String> requestUrlsWithParams = new ArrayList<>();

    /**
     * Per-URL wait in tryUrls before it moves on to the next URL; a request that times out keeps
     * running and may still be picked up by collectResults.
     */
    private long timeoutSeconds = 1;

    /**
     * constructor method
     *
     * @param managerContext managerContext
     * @param callback callback
     */
    public GrsQueryManager(ServicesReport managerContext, GrsResultListener callback) {
        this.managerContext = managerContext;
        this.baseInfo = managerContext.getBaseInfo();
        this.context = managerContext.getContext();
        this.callback = callback;
        // Runs after context and baseInfo are assigned, because building the URLs reads both.
        initUrls();
    }

    /**
     * Tries the URLs in order, waiting timeoutSeconds for each. Example: with three URLs, the
     * first times out after 1 s, the second succeeds in 0.5 s, the loop stops there and
     * collectResults returns the success at once. Execution failures and timeouts move on to the
     * next URL; success, cancellation or interruption end the loop.
     */
    private GrsHttpResponse tryUrls(ExecutorService pool, ArrayList<String> requestUrls, String appName,
        GrsRequestParam grsRequestParam) {
        GrsHttpResponse resultNow = null;
        for (int i = 0; i < requestUrls.size(); i++) {
            String url = requestUrls.get(i);
            // a successful result, a cancelled task or an interrupted wait ends the loop
            boolean stop = false;
            if (!TextUtils.isEmpty(url)) {
                // The loop index is passed to the request as its position.
                Future<GrsHttpResponse> future = pool.submit(
                    new BaseGrsRequest(url, i, this, context, appName, baseInfo, grsRequestParam).toCallable());
                futures.add(future);
                try {
                    // Overwritten on every attempt, so after the loop it holds the last response
                    // obtained, whether or not it succeeded.
                    resultNow = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (resultNow != null && resultNow.isSuccess()) {
                        Logger.i(TAG, XorStringDecoder.decode("").intern());
                        stop = true;
                    }
                } catch (CancellationException e) {
                    Logger.i(TAG, XorStringDecoder.decode("").intern());
                    stop = true;
                } catch (ExecutionException e) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
                } catch (InterruptedException e) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
                    stop = true;
                } catch (TimeoutException e) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern());
                }
            }
            if (stop) {
                Logger.v(TAG, XorStringDecoder.decode("").intern());
                break;
            }
        }
        // Gives the requests still running from earlier URLs a chance to produce a success.
        resultNow = collectResults(resultNow);
        return resultNow;
    }

    /**
     * Waits on each recorded future in order until one yields a successful response, then stops.
     * Returns the last response obtained, which may be unsuccessful, or the input unchanged when
     * every wait fails.
     */
    private GrsHttpResponse collectResults(GrsHttpResponse resultNow) {
        int size = futures.size();
        for (int i = 0; i < size; i++) {
            if (resultNow == null || !resultNow.isSuccess()) {
                try {
                    // A request that exceeds this 40-second wait is cancelled with interruption in
                    // the timeout branch.
                    resultNow = futures.get(i).get(40000L, TimeUnit.MILLISECONDS);
                } catch (CancellationException e) {
                    Logger.i(TAG, XorStringDecoder.decode("").intern());
                } catch (ExecutionException e) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
                } catch (InterruptedException e) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
                } catch (TimeoutException e) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern());
                    if (!futures.get(i).isCancelled()) {
                        futures.get(i).cancel(true);
                    }
                }
            } else {
                break;
            }
        }
        return resultNow;
    }

    /**
     * Elapsed time is measured across both passes and is reported together with every response
     * collected.
     */
    final GrsHttpResponse queryGrs(ExecutorService pool, String appName, GrsRequestParam grsRequestParam) {
        long startTime = SystemClock.elapsedRealtime();
        GrsHttpResponse result = tryUrls(pool, requestUrlsWithParams, appName, grsRequestParam);
        // A missing response maps to 0, so it skips the retry and is returned as null.
        int rspCode = (result == null) ? 0 : result.getHttpStatus();
        Logger.v(TAG, XorStringDecoder.decode("").intern(), rspCode);
        // On 404 or 401 the query is repeated against requestUrls, whose path carries the app
        // name. With no app name from either the cache or baseInfo, it returns null at once and
        // nothing is reported.
        if (rspCode == HttpURLConnection.HTTP_NOT_FOUND || rspCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            boolean isAppNameEmpty =
                TextUtils.isEmpty(getCachedAppName()) && TextUtils.isEmpty(baseInfo.getAppName());
            if (isAppNameEmpty) {
                Logger.i(TAG, XorStringDecoder.decode("").intern());
                return null;
            }
            // Clearing the futures makes collectResults and onResponse see only the second pass's
            // requests.
            futures.clear();
            Logger.i(TAG, XorStringDecoder.decode("").intern());
            result = tryUrls(pool, requestUrls, appName, grsRequestParam);
        }
        long totalTime = SystemClock.elapsedRealtime() - startTime;
        // The copy keeps late onResponse calls from changing the list while it is reported.
        EventReporter.report(new ArrayList<GrsHttpResponse>(results), totalTime, statsArray, context);
        return result;
    }

    /**
     * Builds both URL lists. When the reader returns null, serverConfig stays null and both lists
     * stay empty.
     */
    private void initUrls() {
        GrsServerConfig serverConfig = com.huawei.hms.framework.network.grs.c.a.ServerConfigReader.read(context);
        if (serverConfig == null) {
            Logger.w(TAG, XorStringDecoder.decode("").intern());
            return;
        } else {
            setServerConfig(serverConfig);
        }
        List<String> grsServerAddr = serverConfig.getServerList();
        if (grsServerAddr == null || grsServerAddr.size() <= 0) {
            Logger.v(TAG, XorStringDecoder.decode("").intern());
            return;
        }
        // More than 10 servers throws out of the constructor.
        if (grsServerAddr.size() > 10) {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
        }
        String grsPathFormatPrivacy = serverConfig.getPathFormat();
        String path = serverConfig.getPath();
        if (grsServerAddr.size() > 0) {
            for (String item : grsServerAddr) {
                // Servers without the expected prefix are left out of both lists, which keeps them
                // aligned.
                if (!item.startsWith(XorStringDecoder.decode("").intern())) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern());
                    continue;
                }
                StringBuilder buffer = new StringBuilder();
                buffer.append(item);

                // The path format receives the cached app name, or baseInfo's app name when the
                // cached one is empty.
                String appNameParamName = String.format(Locale.ROOT, grsPathFormatPrivacy,
                    (TextUtils.isEmpty(getCachedAppName())) ? baseInfo.getAppName() : getCachedAppName());
                buffer.append(appNameParamName);
                String grsParam = baseInfo.getGrsReqParamJoint(false, false,
                    XorStringDecoder.decode("").intern(), context);
                // The same separator joins the query parameters in both URL forms.
                String separator = XorStringDecoder.decode("").intern();
                if (!TextUtils.isEmpty(grsParam)) {
                    buffer.append(separator).append(grsParam);
                }
                String urlMiddlePart = buffer.toString();
                requestUrls.add(urlMiddlePart);

                // The second form uses the plain path and builds its parameters with the cached
                // app name.
                StringBuilder builder = new StringBuilder();
                builder.append(item);
                builder.append(path);
                String grsParam2 = baseInfo.getGrsReqParamJoint(false, false, getCachedAppName(), context);
                if (!TextUtils.isEmpty(grsParam2)) {
                    builder.append(separator).append(grsParam2);
                }
                requestUrlsWithParams.add(builder.toString());
            }
        }
        Logger.v(TAG, XorStringDecoder.decode("").intern(), requestUrls, requestUrlsWithParams);
    }

    /**
     * Looks up the local loader on every call. Returns "" when the loader or its config is absent,
     * otherwise whatever the cached config holds.
     */
    private String getCachedAppName() {
        GrsLocalLoader localLoader = GrsLocalLoader.getInstance(context.getPackageName(), baseInfo);
        ConfigCache localCache = null;
        if (localLoader != null) {
            localCache = localLoader.getLocalConfig();
        }
        String cachedAppName = "";
        if (localCache != null) {
            cachedAppName = localCache.getAppName();
            Logger.v(TAG, XorStringDecoder.decode("").intern(), cachedAppName);
        }
        return cachedAppName;
    }

    public GrsServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Runs the query on the pool and waits up to the configured query timeout. Every exception is
     * logged, and the method then returns null.
     */
    public GrsHttpResponse querySync(ExecutorService oGrsPool, String sAppName, GrsRequestParam grsRequestParam) {
        GrsHttpResponse grsHttpResponse = null;
        if (requestUrls == null || requestUrlsWithParams == null) {
            return grsHttpResponse;
        }
        try {
            GrsServerConfig SRC = getServerConfig();
            // 10 seconds applies when no server config was loaded.
            int GSTN = 10;
            if (SRC != null) {
                GSTN = SRC.getQueryTimeout();
            }
            Future<GrsHttpResponse> result = oGrsPool
                .submit(new GrsSyncTask(this, oGrsPool, sAppName, grsRequestParam));
            // A timeout here only ends the wait; this method does not cancel the task.
            grsHttpResponse = result.get(GSTN, TimeUnit.SECONDS);
            return grsHttpResponse;
        } catch (CancellationException e) {
            Logger.i(TAG, XorStringDecoder.decode("").intern());
        } catch (ExecutionException e) {
            Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
        } catch (TimeoutException e) {
            Logger.w(TAG, XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
        }
        return grsHttpResponse;
    }

    public void setServerConfig(GrsServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    /**
     * Synchronized because requests deliver their responses from pool threads, and the
     * check-then-set of latestResult has to be atomic.
     */
    @Override
    public synchronized void onResponse(GrsHttpResponse result) {
        results.add(result);
        if (!(latestResult != null && latestResult.isSuccess())) {
            // A retry-after response records its update time with the current elapsed time under
            // the request key. It goes into MemoryCache and never reaches the listener, even when
            // it would also count as a success.
            if (result.hasRetryAfter()) {
                Logger.i(TAG, XorStringDecoder.decode("").intern());
                MemoryCache.put(baseInfo.getGrsParasKey(false, true, context),
                    new MemoryCache.CacheEntry(result.getUpdateTime(), SystemClock.elapsedRealtime()));
            } else if (result.isSuccess()) {
                latestResult = result;
                callback.onResponse(baseInfo, result, context, managerContext);
                // Cancels with interruption every future whose URL, in either list at the same
                // index, differs from the winning request's id; the winner's own future is left
                // alone.
                for (int i = 0; i < futures.size(); i++) {
                    if (!requestUrls.get(i).equals(result.getRequestId())
                        && !requestUrlsWithParams.get(i).equals(result.getRequestId())) {
                        if (!futures.get(i).isCancelled()) {
                            Logger.i(TAG, XorStringDecoder.decode("").intern());
                            futures.get(i).cancel(true);
                        }
                    }
                }
            } else {
                Logger.v(TAG, XorStringDecoder.decode("").intern());
            }
        } else {
            Logger.v(TAG, XorStringDecoder.decode("").intern());
        }
    }
}
