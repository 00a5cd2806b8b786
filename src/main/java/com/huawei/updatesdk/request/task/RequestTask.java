/*
 * Runs one request as an AsyncTask. doInBackground registers the task with TaskScheduler, and
 * runWithRetry calls executeRequest until shouldRetry stops it. The listener's onBackgroundResult
 * then runs on the worker thread, and onPostExecute unregisters the task and passes the stored
 * result to onResult. executeRequest creates the method-specific response through TaskFactory,
 * checks connectivity, posts the body with HttpRequester and parses the JSON reply. Failures
 * become numeric codes and ErrorCause values, with codes 1 and 2 being retryable. retryCount,
 * httpRequest and result are instance state shared by the retry loop, logging, cancelRequest and
 * delivery.
 */
package com.huawei.updatesdk.request.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.log.SdkLogger;
import com.huawei.updatesdk.a.a.b.HttpRequester;
import com.huawei.updatesdk.util.CodecUtils;
import com.huawei.updatesdk.core.base.util.network.NetworkUtils;
import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.core.support.request.bean.RequestBean;
import com.huawei.updatesdk.core.support.request.bean.RequestListener;
import com.huawei.updatesdk.core.support.request.bean.ResponseBean;
import com.huawei.updatesdk.core.support.request.bean.ResponseBean.ErrorCause;
import com.huawei.updatesdk.executor.TaskScheduler;
import com.huawei.updatesdk.executor.UserAgentInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask<RequestBean, Void, ResponseBean> {
    protected RequestBean request;
    private RequestListener listener;
    /**
     * Written by runWithRetry and read by deliver in onPostExecute; if runWithRetry never ran,
     * deliverResult substitutes an error response for this null.
     */
    private ResponseBean result = null;
    /**
     * Requester of the current attempt, replaced on each attempt and kept so cancelRequest can
     * disconnect it.
     */
    private HttpRequester httpRequest = null;
    /**
     * Incremented by shouldRetry whenever it sees a retryable code, and included in every logError
     * message.
     */
    private int retryCount = 0;

    public RequestTask(RequestBean request, RequestListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * Fills the response from the JSON body and sets code 0 only when parsing succeeds; on a parse
     * error the response keeps its previous code and is still returned.
     */
    private ResponseBean parseResponse(String content, ResponseBean response) {
        try {
            response.fromJson(new JSONObject(content));
            response.setResponseCode(0);
        } catch (Exception e) {
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(), e);
        }
        return response;
    }

    private void setError(ResponseBean response, int code, ErrorCause cause, Throwable t) {
        if (response != null) {
            response.setResponseCode(code);
            response.setErrorCause(cause);
            // t must not be null; handleError only passes the throwable caught in executeRequest.
            response.setReason(t.toString());
        }
    }

    /**
     * The instanceof checks are ordered on purpose. SocketTimeoutException is also an
     * InterruptedIOException and an IOException, so testing it first gives code 2 instead of code
     * 0. ConnectException, an IOException, likewise gets code 1 with CONNECT_EXCEPTION rather than
     * IO_EXCEPTION. Each branch ends in logError, even when response is null.
     */
    private void handleError(ResponseBean response, Throwable t, String url) {
        ErrorCause cause;
        int code;
        if (t instanceof ConnectException) {
            cause = ErrorCause.CONNECT_EXCEPTION;
            code = 1;
            setError(response, code, cause, t);
        } else if (t instanceof SocketTimeoutException) {
            cause = ErrorCause.CONNECT_EXCEPTION;
            code = 2;
            setError(response, code, cause, t);
        } else if (t instanceof ConnectTimeoutException) {
            cause = ErrorCause.CONNECT_EXCEPTION;
            code = 2;
            setError(response, code, cause, t);
        } else if (t instanceof IllegalArgumentException) {
            cause = ErrorCause.PARAM_ERROR;
            code = 5;
            setError(response, code, cause, t);
        } else if (t instanceof IllegalAccessException) {
            cause = ErrorCause.UNKNOWN_EXCEPTION;
            code = 1;
            setError(response, code, cause, t);
        } else if (t instanceof ArrayIndexOutOfBoundsException) {
            cause = ErrorCause.INDEX_OUT_OF_BOUNDS;
            code = 6;
            setError(response, code, cause, t);
        } else if (!(t instanceof InterruptedException) && !(t instanceof InterruptedIOException)) {
            code = 1;
            if (!(t instanceof IOException)) {
                if (response != null) {
                    response.setReason(t.toString());
                }
            } else {
                cause = ErrorCause.IO_EXCEPTION;
                setError(response, code, cause, t);
            }
        } else {
            // Interruptions map to code 0 with NORMAL, which shouldRetry does not retry.
            setError(response, 0, ErrorCause.NORMAL, t);
            SdkLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
        logError(url, t);
    }

    /**
     * Builds one message from the exception class, URL (possibly null), request method and current
     * retryCount, and logs it twice: once with the stack trace and once as a plain line.
     */
    private void logError(String url, Throwable t) {
        StringBuilder sb = new StringBuilder();
        sb.append(XorStringDecoder.decode("").intern());
        sb.append(XorStringDecoder.decode("").intern());
        sb.append(t.getClass().getName());
        sb.append(XorStringDecoder.decode("").intern());
        sb.append(url);
        sb.append(XorStringDecoder.decode("").intern());
        sb.append(this.request.getMethod());
        sb.append(XorStringDecoder.decode("").intern());
        sb.append(this.retryCount);
        String message = sb.toString();
        String tag = XorStringDecoder.decode("").intern();
        SdkLogger.error(tag, message, t);
        SdkLogger.error(tag, XorStringDecoder.decode("").intern() + message);
    }

    private void logMessage(String content) {
        boolean isEmpty = TextUtils.isEmpty(content);
        SdkLogger.error(XorStringDecoder.decode("").intern(),
                isEmpty
                ? XorStringDecoder.decode("").intern()
                : XorStringDecoder.decode("").intern());
    }

    // Responses with code 1 or 2 are retried, at most three times
    private boolean shouldRetry(ResponseBean response) {
        // A cancelled task stops the loop whatever the code is.
        if (isCancelled()) {
            return false;
        }
        if (response.getResponseCode() == 1 || response.getResponseCode() == 2) {
            // The post-increment makes the check use the count before this call. If every attempt
            // returns code 1, previous counts 0, 1 and 2 return true and the fourth check
            // (previous 3) returns false. executeRequest therefore runs four times, and retryCount
            // ends at 4.
            int previousCount = this.retryCount++;
            String tag = XorStringDecoder.decode("").intern();
            String codeLabel = XorStringDecoder.decode("").intern();
            if (previousCount >= 3) {
                SdkLogger.debug(tag, XorStringDecoder.decode("").intern() + this.retryCount + codeLabel + response.getResponseCode());
                return false;
            }
            SdkLogger.debug(tag, XorStringDecoder.decode("").intern() + this.retryCount + codeLabel + response.getResponseCode());
            return true;
        }
        return false;
    }

    /**
     * Returns the user agent, or a decoded fallback when it is empty; the value is passed to every
     * post.
     */
    private String getDeviceId() {
        String userAgent = UserAgentInfo.getUserAgent();
        return TextUtils.isEmpty(userAgent) ? XorStringDecoder.decode("")
                .intern() : userAgent;
    }

    private void deliver() {
        deliverResult(this.result);
    }

    /**
     * Nothing is delivered after cancellation or without a listener. A null response is replaced
     * so that onResult never receives null. It becomes a fresh method-specific response with
     * UNKNOWN_EXCEPTION if TaskFactory knows the method, otherwise a plain ResponseBean with
     * PARAM_ERROR, and both get code 1.
     */
    private void deliverResult(ResponseBean response) {
        String prefix = XorStringDecoder.decode("").intern();
        if (!isCancelled()) {
            if (this.listener != null) {
                if (response == null) {
                    String tag = XorStringDecoder.decode("").intern();
                    SdkLogger.warn(tag, XorStringDecoder.decode("").intern());
                    try {
                        response = TaskFactory.create(this.request.getMethod());
                    } catch (InstantiationException | IllegalAccessException e) {
                        SdkLogger.error(tag, prefix + this.request.getMethod(), e);
                    }
                    ErrorCause cause = ErrorCause.PARAM_ERROR;
                    if (response == null) {
                        response = new ResponseBean();
                    } else {
                        cause = ErrorCause.UNKNOWN_EXCEPTION;
                    }
                    response.setErrorCause(cause);
                    response.setResponseCode(1);
                }
                this.listener.onResult(this.request, response);
            }
        }
    }

    /**
     * Produces the response for one attempt and never returns null. The codes are: 3 with no
     * network; 0 after a 5xx or a successful parse; 1 for an empty or unwrapped body;
     * handleError's mapping for thrown errors; and 5 with PARAM_ERROR when no response object
     * could be created.
     */
    protected ResponseBean executeRequest() {
        ResponseBean response;
        String bodyLabel = XorStringDecoder.decode("").intern();
        String urlLabel = XorStringDecoder.decode("").intern();
        String tag = XorStringDecoder.decode("").intern();
        String url = null;
        ResponseBean created = null;
        try {
            // For an unregistered method this throws InstantiationException while created is still
            // null. handleError then only logs, and the null check after the catch yields code 5.
            created = TaskFactory.create(this.request.getMethod());
            response = created;
            if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
                created.setResponseCode(3);
                created.setErrorCause(ErrorCause.NO_NETWORK);
            } else {
                String body = this.request.getBody();
                url = this.request.getUrl();
                SdkLogger.debug(tag, XorStringDecoder.decode("").intern() + this.request.getMethod() + urlLabel + url + bodyLabel + body);
                // Stored in httpRequest before posting, so cancelRequest can disconnect it while
                // the post is in progress.
                HttpRequester requester = this.httpRequest = new HttpRequester();
                HttpRequester.Response httpResponse = requester.post(url, body, XorStringDecoder.decode("").intern(), getDeviceId(), AppEnvironment.getInstance().getContext());
                String content = httpResponse.getBody();
                created.setHttpStatus(httpResponse.getStatus());
                SdkLogger.info(tag, XorStringDecoder.decode("").intern() + created.getHttpStatus());
                // Server errors are returned without parsing the body
                if (httpResponse.getStatus() / 100 == 5) {
                    // Integer division picks out the status class: 503 / 100 == 5 sets code 0 and
                    // ignores the body, while 404 / 100 == 4 falls through to the body checks.
                    created.setResponseCode(0);
                } else {
                    // The body is parsed only if it is non-empty and CodecUtils.isWrapped accepts
                    // it; otherwise code 1 marks the attempt as retryable.
                    if (!isInvalidResponse(content)) {
                        response = parseResponse(content, created);
                        SdkLogger.debug(tag, XorStringDecoder.decode("").intern() + this.request.getMethod() + urlLabel + url + bodyLabel + body + XorStringDecoder.decode("").intern() + response.toJson());
                    } else {
                        created.setResponseCode(1);
                        created.setErrorCause(ErrorCause.INVALID_RESPONSE);
                        logMessage(content);
                    }
                }
            }
        } catch (Throwable t) {
            // created is null here if TaskFactory.create threw, so handleError's setError calls do
            // nothing.
            response = created;
            handleError(response, t, url);
        }
        if (response == null) {
            response = new ResponseBean();
            response.setResponseCode(5);
            response.setErrorCause(ErrorCause.PARAM_ERROR);
        }
        return response;
    }

    private boolean isInvalidResponse(String content) {
        return TextUtils.isEmpty(content) || !CodecUtils.isWrapped(content);
    }

    @Override
    protected ResponseBean doInBackground(RequestBean... requests) {
        SdkLogger.debug(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + this.request.getMethod());
        // Registers the task for its whole run; onPostExecute removes it again.
        TaskScheduler.addTask(this);
        ResponseBean response = runWithRetry();
        RequestListener requestListener = this.listener;
        if (requestListener != null) {
            // Runs on the background thread before onPostExecute, with the same response that
            // deliver later passes to onResult.
            requestListener.onBackgroundResult(this.request, response);
        }
        return response;
    }

    @Override
    protected void onPostExecute(ResponseBean response) {
        SdkLogger.debug(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + this.request.getMethod());
        TaskScheduler.getRunningTasks().remove(this);
        deliver();
    }

    /**
     * Runs the task on the given executor instead of the AsyncTask default.
     */
    public final void execute(Executor executor) {
        executeOnExecutor(executor, new RequestBean[]{this.request});
    }

    /**
     * Only drops the in-flight connection and does not cancel the AsyncTask; shouldRetry and
     * deliverResult check isCancelled separately.
     */
    public void cancelRequest() {
        HttpRequester httpRequester = this.httpRequest;
        if (httpRequester != null) {
            httpRequester.disconnect();
            this.httpRequest = null;
        }
    }

    /**
     * Repeats executeRequest while shouldRetry allows it, logging the previous code from the
     * second attempt on. The final response is stored in result for deliver.
     */
    public final ResponseBean runWithRetry() {
        ResponseBean response = null;
        do {
            if (this.retryCount > 0 && response != null) {
                SdkLogger.debug(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + response.getResponseCode() + XorStringDecoder.decode("").intern() + this.retryCount);
            }
            response = executeRequest();
        } while (shouldRetry(response));
        this.result = response;
        return response;
    }
}
