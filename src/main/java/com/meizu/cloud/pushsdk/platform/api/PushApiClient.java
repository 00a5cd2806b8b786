/*
 * Builds and sends the push service's HTTP requests. Each public method puts its arguments into an
 * insertion-ordered map and copies it, then signs the original through RequestSigner. It adds the
 * signature to the copy, logs the copy and hands it to HttpRequestFactory as a POST, GET or
 * multipart request, returning the executed ApiCall. Endpoint addresses are instance fields built
 * from a shared prefix and settled once in the constructor, depending on whether MzSystemUtils
 * reports an overseas device. The constructor calls HttpRequestFactory.init before any request
 * method on the instance can run.
 */
package com.meizu.cloud.pushsdk.platform.api;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.common.ApiCall;
import com.meizu.cloud.pushsdk.networking.HttpRequestFactory;
import com.meizu.cloud.pushsdk.platform.RequestSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushApiClient {
    /**
     * Base host for every endpoint field below. Field initializers run in declaration order, so
     * this must stay first; a later declaration would leave it null and each URL would begin with
     * the text "null".
     */
    private String prefix = XorStringDecoder.decode("").intern();

    /**
     * Default endpoints, each joined once at field initialization from the default prefix; the
     * constructor overwrites all of them on overseas devices.
     */
    private String registerUrl = prefix + XorStringDecoder.decode("").intern();
    private String statusUrl = prefix + XorStringDecoder.decode("").intern();
    private String logUrl =  prefix + XorStringDecoder.decode("").intern();
    private String aliasUrl = prefix + XorStringDecoder.decode("").intern();
    private String statsUrl = prefix + XorStringDecoder.decode("").intern();
    private String settingsUrl = prefix + XorStringDecoder.decode("").intern();
    private String tagUrl = prefix + XorStringDecoder.decode("").intern();
    private String unbindUrl = prefix + XorStringDecoder.decode("").intern();
    private String subscribeUrl = prefix + XorStringDecoder.decode("").intern();
    private String notifyUrl = prefix + XorStringDecoder.decode("").intern();
    private String messageUrl = prefix + XorStringDecoder.decode("").intern();
    private String feedbackUrl = prefix + XorStringDecoder.decode("").intern();
    private String crashUrl = prefix + XorStringDecoder.decode("").intern();
    private String configUrl = prefix + XorStringDecoder.decode("").intern();

    public PushApiClient(Context context) {
        // Prepares the request factory before any method of this instance calls
        // HttpRequestFactory.post, get or multipart.
        HttpRequestFactory.init();
        // Overseas devices use a different host for every endpoint
        if (MzSystemUtils.isOverseas()) {
            // The field initializers have already copied the old prefix into each URL string, so
            // changing prefix alone would leave them as they were; that is why every URL is
            // rebuilt below from the new prefix.
            prefix = XorStringDecoder.decode("").intern();
            registerUrl = prefix + XorStringDecoder.decode("").intern();
            statusUrl = prefix + XorStringDecoder.decode("").intern();
            logUrl =  prefix + XorStringDecoder.decode("").intern();
            aliasUrl = prefix + XorStringDecoder.decode("").intern();
            statsUrl = prefix + XorStringDecoder.decode("").intern();
            settingsUrl = prefix + XorStringDecoder.decode("").intern();
            tagUrl = prefix + XorStringDecoder.decode("").intern();
            unbindUrl = prefix + XorStringDecoder.decode("").intern();
            subscribeUrl = prefix + XorStringDecoder.decode("").intern();
            notifyUrl = prefix + XorStringDecoder.decode("").intern();
            messageUrl = prefix + XorStringDecoder.decode("").intern();
            feedbackUrl = prefix + XorStringDecoder.decode("").intern();
            crashUrl = prefix + XorStringDecoder.decode("").intern();
            configUrl = prefix + XorStringDecoder.decode("").intern();
        }
    }

    /**
     * Sends signKey and token by POST to registerUrl, signed with cert as the signing key.
     */
    public ApiCall register(final String signKey, String cert, final String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), signKey);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        // The copy is what gets sent, so the map given to the signer and the map sent stay
        // separate objects. The signature entry goes only into the sent copy, outside the signed
        // input.
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        // LinkedHashMap keeps insertion order, so the signer receives the entries in the order
        // they were put: signKey first, then token.
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        // Logs the final parameter map, signature included, so the log matches what is posted.
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(registerUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * Unlike the other requests, cert travels as a signed body value and signKey is the key given
     * to the signer.
     */
    public ApiCall reportStats(final String bulk, String signKey,
                               String cert, int reportPolicy,
                               boolean compressed) {
        Map<String, String> iteminfoItemHashMap = new LinkedHashMap<>();
        iteminfoItemHashMap.put(XorStringDecoder.decode("").intern(), bulk);
        iteminfoItemHashMap.put(XorStringDecoder.decode("").intern(), cert);
        // reportPolicy is sent as its decimal text, for example 2 becomes "2" and -1 becomes "-1".
        String policy = String.valueOf(reportPolicy);
        iteminfoItemHashMap.put(XorStringDecoder.decode("").intern(), policy);
        // The flag becomes one of two decoded constants, so both the signer and the server see a
        // string rather than a boolean.
        String isCompressed = compressed ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode("").intern();
        iteminfoItemHashMap.put(XorStringDecoder.decode("").intern(), isCompressed);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(iteminfoItemHashMap);
        String sign = RequestSigner.sign(iteminfoItemHashMap, signKey);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        // This log line includes the target URL as well as the parameters.
        DebugLogger.i(XorStringDecoder.decode("").intern(), statsUrl
                + XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(statsUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * Multipart upload of file to an address decoded inline rather than taken from the endpoint
     * fields; unlike the other methods it returns a typed ApiCall<String>.
     */
    public ApiCall<String> uploadFile(String signKey, String packageName,
                                      String cert, File file) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(XorStringDecoder.decode("").intern(), signKey);
        map.put(XorStringDecoder.decode("").intern(), packageName);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(map);
        // Signed with a fixed key rather than one passed in by the caller
        String sign = RequestSigner.sign(map, XorStringDecoder.decode("").intern());
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        // cert is added after signing and only when TextUtils.isEmpty is false, so it never enters
        // the signed input. A null or empty cert leaves the entry out rather than sending a blank
        // value.
        if (!TextUtils.isEmpty(cert)) {
            paramsBeforeSign.put(XorStringDecoder.decode("").intern(), cert);
        }
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        // The parameters and the file go into the same multipart request, and the file is attached
        // under its own decoded field name.
        return HttpRequestFactory.multipart(XorStringDecoder.decode("").intern()).addParameters(paramsBeforeSign)
                .addFile(XorStringDecoder.decode("").intern(), file).build().execute();
    }

    /**
     * The sign argument is sent as an ordinary body value. The signature is computed separately
     * with cert and stored under its own key, so the request carries both.
     */
    public ApiCall updateTags(String sign, String cert, String token, String tags) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), sign);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        // tags is passed through as one string exactly as given; any joining of several tags
        // happens before this call.
        bodyParameters.put(XorStringDecoder.decode("").intern(), tags);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String signature = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), signature);
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(tagUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * Posts the push switch for the token to settingsUrl, signed with cert.
     */
    public ApiCall updateSettings(String signKey, String cert, String token, boolean pushEnabled) {
        Map<String, String> bodyMap = new LinkedHashMap<>();
        bodyMap.put(XorStringDecoder.decode("").intern(), signKey);
        bodyMap.put(XorStringDecoder.decode("").intern(), token);
        // pushEnabled is turned into one of two decoded constants before signing, so the signed
        // text and the sent text agree.
        String pushStatus = pushEnabled ? XorStringDecoder.decode("").intern() : XorStringDecoder.decode("").intern();
        bodyMap.put(XorStringDecoder.decode("").intern(), pushStatus);
        Map<String, String> paramsMap = new LinkedHashMap<>(bodyMap);
        String sign = RequestSigner.sign(bodyMap, cert);
        paramsMap.put(XorStringDecoder.decode("").intern(), sign);
        // Like reportStats, this log line prefixes the target URL.
        DebugLogger.i(XorStringDecoder.decode("").intern(), settingsUrl
                + XorStringDecoder.decode("").intern() + paramsMap);
        return HttpRequestFactory.post(settingsUrl).addParameters(paramsMap).build().execute();
    }

    /**
     * Uses the same signing steps as register but hands the parameters to the GET builder for
     * statusUrl instead of a POST.
     */
    public ApiCall queryStatus(String signKey, String cert, String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), signKey);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.get(statusUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * pushIds is signed and sent as a single string alongside signKey and token, by POST to
     * unbindUrl.
     */
    public ApiCall unbindPush(String signKey, String cert, String token, String pushIds) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), signKey);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        bodyParameters.put(XorStringDecoder.decode("").intern(), pushIds);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(unbindUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * Uses the same two signed fields as queryStatus, sent by GET to aliasUrl.
     */
    public ApiCall deleteAlias(String signKey, String cert, String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), signKey);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.get(aliasUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * topic, token and strategy are signed with cert in that insertion order and posted to
     * messageUrl.
     */
    public ApiCall reportMessage(String topic, String cert, String token, String strategy) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), topic);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        bodyParameters.put(XorStringDecoder.decode("").intern(), strategy);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(messageUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * Signs signKey and token with cert and posts them to subscribeUrl; it takes no topic
     * argument, so only these two values are sent.
     */
    public ApiCall subscribeTopic(String signKey, String cert, String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), signKey);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(subscribeUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * suggest, token and feedback are signed together with cert and posted to feedbackUrl.
     */
    public ApiCall sendFeedback(String suggest, String cert, String token, String feedback) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), suggest);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        bodyParameters.put(XorStringDecoder.decode("").intern(), feedback);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), sign);
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(feedbackUrl).addParameters(paramsBeforeSign).build().execute();
    }

    /**
     * As in updateTags, the sign argument is a body value, and the separate signature from cert
     * gets its own key; the request goes by GET to notifyUrl.
     */
    public ApiCall fetchNotification(String sign, String cert, String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder.decode("").intern(), sign);
        bodyParameters.put(XorStringDecoder.decode("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String signature = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder.decode("").intern(), signature);
        DebugLogger.i(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + paramsBeforeSign);
        return HttpRequestFactory.get(notifyUrl).addParameters(paramsBeforeSign).build().execute();
    }
}
