/*
 * Performs one HTTPS POST to a GRS URL as a Callable. It writes a string taken from the
 * GrsRequestParam as the body, reads the reply and wraps status, headers and body, or the
 * IOException, with elapsed time in a GrsHttpResponse. The wrapper is then tagged with the URL,
 * retry count and start/end wall-clock times, given to the optional callback and returned.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsRequestParam;
import com.huawei.hms.framework.network.grs.d.a.HttpsOpener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

/**
 * grs post request
 *
 */
public class PostRequestTask extends BaseGrsRequest implements Callable<GrsHttpResponse> {
    private static final String TAG = "";

    /**
     * Unlike GetRequestTask, forwards a GrsRequestParam to the base class; call reads the body
     * string through getRequestParam().
     */
    public PostRequestTask(String str, int i, GrsCallback grsCallback, Context context, String str2,
        GrsBaseInfo grsBaseInfo, GrsRequestParam grsRequestParam) {
        super(str, i, grsCallback, context, str2, grsBaseInfo, grsRequestParam);
    }

    public GrsHttpResponse call() {
        byte[] body = null;
        Logger.i(TAG, XorStringDecoder.decode("").intern());
        InputStream inputStream = null;
        long elapsedRealtime = 0;
        long startTime = 0;
        long currentTimeMillis = 0;
        GrsHttpResponse errorReport;
        long elapsedRealtime2;
        try {
            // Start is taken on both clocks before any I/O: the monotonic one for duration, e.g.
            // 8400 - 8000 = 400 ms, and the wall clock for the reported start time.
            elapsedRealtime = SystemClock.elapsedRealtime();
            startTime = System.currentTimeMillis();
            HttpsURLConnection openHttpsConnection =
                HttpsOpener.open(getUrl(), getContext(), getServiceName());
            // A null connection ends the task with null: no callback and no response object.
            if (openHttpsConnection == null) {
                Logger.w(TAG, XorStringDecoder.decode("").intern());
                return null;
            } else {
                openHttpsConnection.setRequestProperty(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
                openHttpsConnection.setRequestMethod(XorStringDecoder.decode("").intern());
                // Headers and method must be set before connect, and output enabled before
                // getOutputStream, or HttpsURLConnection rejects them.
                openHttpsConnection.setDoOutput(true);
                openHttpsConnection.setDoInput(true);
                openHttpsConnection.connect();
                OutputStream outputStream = openHttpsConnection.getOutputStream();
                // If the parameter holds no value for the key, the default empty string is sent,
                // giving a zero-length body.
                outputStream.write(getRequestParam().getString(XorStringDecoder.decode("").intern(), "")
                    .getBytes(XorStringDecoder.decode("").intern()));
                outputStream.close();
                int responseCode = openHttpsConnection.getResponseCode();
                // Non-200 replies skip the body read; body stays null and is replaced by an empty
                // array before wrapping.
                if (responseCode == 200) {
                    try {
                        inputStream = openHttpsConnection.getInputStream();
                        body = IoUtils.toByteArray(inputStream);
                    } finally {
                        IoUtils.closeSecure(inputStream);
                    }
                }
                Map<String, List<String>> headerFields = openHttpsConnection.getHeaderFields();
                openHttpsConnection.disconnect();
                elapsedRealtime2 = SystemClock.elapsedRealtime();
                currentTimeMillis = System.currentTimeMillis();
                if (body == null) {
                    body = new byte[0];
                }
                // 封装响应
                errorReport = new GrsHttpResponse(responseCode, headerFields, body, elapsedRealtime2 - elapsedRealtime);
            }
        } catch (IOException e) {
            // Failures while writing the body or reading the reply also arrive here, so the
            // response holds the exception instead of a status code.
            elapsedRealtime2 = SystemClock.elapsedRealtime();
            currentTimeMillis = System.currentTimeMillis();
            Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
            errorReport = new GrsHttpResponse(e, elapsedRealtime2 - elapsedRealtime);
        }
        errorReport.setRequestId(getUrl());
        errorReport.setRetryTimes(getRetryTimes());
        // Both arguments are wall-clock timestamps, the start and end of the request, not
        // durations.
        errorReport.setCacheDuration(startTime);
        errorReport.setRetryDelay(currentTimeMillis);
        if (getCallback() != null) {
            getCallback().onResponse(errorReport);
        }
        return errorReport;
    }

}
