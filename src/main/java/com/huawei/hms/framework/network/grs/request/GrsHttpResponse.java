/*
 * Turns one HTTP answer into the fields callers read: the status, a result code and error code
 * from a JSON body, the body's nested content, a cache expiry time and a retry-after span. The
 * data constructor runs parseResponse, which reads the headers, flattened to their first values,
 * and then the body. The exception constructor skips parsing, so that answer is never ok and keeps
 * the failure defaults. Headers are read only for 200 and 503 answers: a 200 sets expireTime and a
 * 503 sets updateTime. Retry delay, retry count, cache duration and request id are set only
 * through their public setters.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Http response
 *
 */
public class GrsHttpResponse {
    private static final String TAG = "";

    /**
     * Stays 0 for an exception answer, so isOk, isServiceUnavailable and isSuccess are all false
     * for it.
     */
    private int httpStatus;

    private byte[] body;

    private String content;

    private Exception exception;

    /**
     * Retry-after span in milliseconds from a 503 answer's header, not an absolute time; stays 0
     * when the header is absent or unparseable.
     */
    private long updateTime = 0L;

    private long retryDelay;

    private int retryTimes;

    private long cacheDuration;

    private long timestamp;

    /**
     * The value 2 marks failure: isSuccess is false while it stays 2, and parseJsonBody falls back
     * to it on every rejected or unreadable body.
     */
    private int resultCode = 2;

    /**
     * Stays 9001 unless a rejected body carries its own error code.
     */
    private int errorCode = 9001;

    private String requestId;

    private String serviceName = "";

    private String clientVersion = "";

    private Map<String, List<String>> headers;

    /**
     * Absolute expiry as epoch milliseconds in decimal text; stays empty when the answer is not a
     * 200 or has no headers.
     */
    private String expireTime = "";

    public GrsHttpResponse(int httpStatus, Map<String, List<String>> headers, byte[] body, long timestamp) {
        this.httpStatus = httpStatus;
        this.headers = headers;
        // ByteBuffer.wrap(...).array() returns the same array, so the caller's array is stored,
        // not copied.
        this.body = ByteBuffer.wrap(body).array();
        this.timestamp = timestamp;
        parseResponse();
    }
    
    public GrsHttpResponse(Exception e, long timestamp) {
        this.httpStatus = 0;
        this.exception = e;
        this.timestamp = timestamp;
    }

    private void updateExpireFromHeaders(Map<String, String> flatHeaders) {
        if (null == flatHeaders || 0 >= flatHeaders.size()) {
            Logger.w(TAG, XorStringDecoder.decode("").intern());
            return;
        }

        // Seconds until expiry; stays 0 when no header gives a usable value, which sends it to the
        // one-day default below.
        long expire = 0L;
        String cacheControlKey = XorStringDecoder.decode("").intern();
        if (flatHeaders.containsKey(cacheControlKey)) {
            String cacheControlValue = flatHeaders.get(cacheControlKey);
            if (!TextUtils.isEmpty(cacheControlValue)) {
                String subKey = XorStringDecoder.decode("").intern();
                if (cacheControlValue.contains(subKey)) {
                    try {
                        // Parses from 8 characters past the start of subKey to the end of the
                        // value; any trailing text makes the parse fail and leaves expire at 0,
                        // and the dateKey branch is then not tried.
                        expire = Long.parseLong(cacheControlValue.substring(cacheControlValue.indexOf(subKey) + 8));
                        Logger.v(TAG, XorStringDecoder.decode("").intern(), expire);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
                    }
                }
            }
        } else {
            String dateKey = XorStringDecoder.decode("").intern();
            if (flatHeaders.containsKey(dateKey)) {
                String dateValue = flatHeaders.get(dateKey);
                Logger.v(TAG, XorStringDecoder.decode("").intern(), dateValue);
                SimpleDateFormat sdf = new SimpleDateFormat(XorStringDecoder.decode("").intern(), Locale.ROOT);
                String requestTimeValue = null;
                String requestTimeKey = XorStringDecoder.decode("").intern();
                if (flatHeaders.containsKey(requestTimeKey)) {
                    requestTimeValue = flatHeaders.get(requestTimeKey);
                }

                try {
                    // The span runs from the requestTimeKey time, or the device clock when that
                    // header is missing or empty, to the dateKey time, cut to whole seconds; a
                    // dateKey time in the past gives a negative span.
                    Date expireTime = sdf.parse(dateValue);
                    Date now = TextUtils.isEmpty(requestTimeValue) ? new Date() : sdf.parse(requestTimeValue);
                    // second
                    long expireSpan = expireTime.getTime() - now.getTime();
                    long second = 1000L;
                    expire = expireSpan / second;
                } catch (ParseException e) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
                }
            } else {
                Logger.i(TAG, XorStringDecoder.decode("").intern());
            }
        }
        
        // A value that is not positive or is over 30 days (2,592,000 s) is replaced. Example:
        // 3,000,000 s becomes 86,400, while 3,600 s is kept.
        if (0 >= expire || 30 * 24 * 60 * 60 < expire) {
            // second, default disk cache validity period: 1 days
            expire = 60 * 60 * 24;
        }
        
        Logger.v(TAG, XorStringDecoder.decode("").intern(), expire * 1000L);
        // Example: an expire of 3,600 stores the current time plus 3,600,000 ms.
        setExpireTime(String.valueOf(expire * 1000L + System.currentTimeMillis()));
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    private void parseRetryAfter(Map<String, String> flatHeaders) {
        if (null == flatHeaders || 0 >= flatHeaders.size()) {
            Logger.w(TAG, XorStringDecoder.decode("").intern());
            return;
        }

        // The header is read as whole seconds and stored as milliseconds, so "30" becomes 30,000.
        // A missing, empty or non-numeric value leaves 0, so hasRetryAfter stays false.
        long msupdatetime = 0;
        String key = XorStringDecoder.decode("").intern();
        if (flatHeaders.containsKey(key)) {
            String ras = flatHeaders.get(key);
            if (!TextUtils.isEmpty(ras)) {
                try {
                    msupdatetime = Long.parseLong(ras);
                } catch (NumberFormatException e) {
                    Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
                }
            }
        }

        msupdatetime = msupdatetime * 1000L;

        Logger.v(TAG, XorStringDecoder.decode("").intern(), msupdatetime);
        setUpdateTime(msupdatetime);
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    private void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    private void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private void parseJsonBody() {
        String serviceKey = XorStringDecoder.decode("").intern();
        String clientVersionKey = XorStringDecoder.decode("").intern();
        String errorCodeKey = XorStringDecoder.decode("").intern();
        String resuleCodeKey = XorStringDecoder.decode("").intern();
        // Non-200 answers, 503 included, skip the body and keep result code 2.
        if (!isOk()) {
            Logger.i(TAG, XorStringDecoder.decode("").intern());

            setResultCode(2);

            return;
        }

        try {

            String responseContent = StringUtils.byte2Str(body);
            JSONObject response = new JSONObject(responseContent);

            // Stays -1 when the body has neither result-code key; the check below then turns it
            // into 2.
            int responseResultCode = -1;

            String bodyResultCodeKey = resuleCodeKey;
            if (response.has(bodyResultCodeKey)) {
                responseResultCode = response.getInt(bodyResultCodeKey);
            } else if (response.has(XorStringDecoder.decode("").intern())) {
                bodyResultCodeKey = XorStringDecoder.decode("").intern();
                responseResultCode = response.getInt(bodyResultCodeKey);
            } else {
                Logger.e(TAG, XorStringDecoder.decode("").intern());
            }

            setResultCode(responseResultCode);

            // result code 0 still counts as usable when the body carries service data
            boolean containService = false;
            if (0 == responseResultCode) {
                // The marker is searched for in the raw body text, not in the parsed JSON.
                containService = responseContent.contains(XorStringDecoder.decode("").intern());
            }
            // Any code other than 1, and a 0 without the marker, is stored as 2 together with the
            // body's error code (or 9001) and service name.
            if (1 != responseResultCode && !containService) {
                setResultCode(2);

                int errCode = 9001;
                if (response.has(errorCodeKey)) {
                    errCode = response.getInt(errorCodeKey);
                }

                setErrorCode(errCode);

                String serviceName = "";
                if (response.has(serviceKey)) {
                    serviceName = response.getString(serviceKey);
                }
                setServiceName(serviceName);
                return;
            }
            // The nested object is kept as JSON text for getContent. If it is missing,
            // getJSONObject throws, the catch sets result code 2 and content stays null.
            setContent(response.getJSONObject(XorStringDecoder.decode("").intern()).toString());

            if (containService) {
                String serviceName = "";
                if (response.has(clientVersionKey)) {
                    // The value under clientVersionKey is what setClientVersion receives.
                    serviceName = response.getString(clientVersionKey);
                }
            setClientVersion(serviceName);

            }
        } catch (JSONException e) {

            Logger.w(TAG, XorStringDecoder.decode("").intern(), e);
            // Unparseable JSON or a value of the wrong type also ends as result code 2.
            setResultCode(2);
        }
    }

    private void parseHeaders() {
        // Only 200 and 503 answers get this far; the two statuses exclude each other, so exactly
        // one of the branches below runs.
        if (!isOk() && !isServiceUnavailable()) {

            return;
        }

        Map<String, String> flatHeaders = flattenHeaders();

        if (isOk()) {
            updateExpireFromHeaders(flatHeaders);
        }

        if (isServiceUnavailable()) {
            parseRetryAfter(flatHeaders);
        }
    }

    private Map<String, String> flattenHeaders() {
        // Keeps only the first value of each header; an empty map makes both header parsers log
        // and return without setting anything.
        Map<String, String> result = new HashMap<>(16);

        if (null != headers && 0 < headers.size()) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                result.put(entry.getKey(), entry.getValue().get(0));
            }
            return result;
        }

        Logger.v(TAG, XorStringDecoder.decode("").intern());
        return result;
    }

    public String getContent() {
        return content;
    }

    /**
     * Parse HTTP response
     */
    private void parseResponse() {
        parseHeaders();
        parseJsonBody();
    }

    /**
     * A 200 answer whose body gave a usable result code.
     */
    public boolean isSuccess() {
        // After a 200 is parsed, resultCode is 1, 0 (with the marker) or 2, so this is true only
        // for the first two.
        return isOk() && resultCode != 2;
    }

    public boolean hasRetryAfter() {
        // Needs a 503 whose header gave a positive number of seconds.
        return isServiceUnavailable() && updateTime > 0;
    }

    public boolean isOk() {
        return HttpsURLConnection.HTTP_OK == httpStatus;
    }

    public Exception getException() {
        return exception;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

	public boolean isServiceUnavailable() {
		return HttpsURLConnection.HTTP_UNAVAILABLE == httpStatus;
	}

    public long getRetryDelay() {
        return retryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
