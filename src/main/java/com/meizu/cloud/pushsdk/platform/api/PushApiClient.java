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
    private String prefix = XorStringDecoder._se_v1("").intern();

    private String registerUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String statusUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String logUrl =  prefix + XorStringDecoder._se_v1("").intern();
    private String aliasUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String statsUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String settingsUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String tagUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String unbindUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String subscribeUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String notifyUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String messageUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String feedbackUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String crashUrl = prefix + XorStringDecoder._se_v1("").intern();
    private String configUrl = prefix + XorStringDecoder._se_v1("").intern();

    public PushApiClient(Context context) {
        HttpRequestFactory.init();
        // Overseas devices use a different host for every endpoint
        if (MzSystemUtils.isOverseas()) {
            prefix = XorStringDecoder._se_v1("").intern();
            registerUrl = prefix + XorStringDecoder._se_v1("").intern();
            statusUrl = prefix + XorStringDecoder._se_v1("").intern();
            logUrl =  prefix + XorStringDecoder._se_v1("").intern();
            aliasUrl = prefix + XorStringDecoder._se_v1("").intern();
            statsUrl = prefix + XorStringDecoder._se_v1("").intern();
            settingsUrl = prefix + XorStringDecoder._se_v1("").intern();
            tagUrl = prefix + XorStringDecoder._se_v1("").intern();
            unbindUrl = prefix + XorStringDecoder._se_v1("").intern();
            subscribeUrl = prefix + XorStringDecoder._se_v1("").intern();
            notifyUrl = prefix + XorStringDecoder._se_v1("").intern();
            messageUrl = prefix + XorStringDecoder._se_v1("").intern();
            feedbackUrl = prefix + XorStringDecoder._se_v1("").intern();
            crashUrl = prefix + XorStringDecoder._se_v1("").intern();
            configUrl = prefix + XorStringDecoder._se_v1("").intern();
        }
    }

    public ApiCall register(final String signKey, String cert, final String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), signKey);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(registerUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall reportStats(final String bulk, String signKey,
                               String cert, int reportPolicy,
                               boolean compressed) {
        Map<String, String> iteminfoItemHashMap = new LinkedHashMap<>();
        iteminfoItemHashMap.put(XorStringDecoder._se_v1("").intern(), bulk);
        iteminfoItemHashMap.put(XorStringDecoder._se_v1("").intern(), cert);
        String policy = String.valueOf(reportPolicy);
        iteminfoItemHashMap.put(XorStringDecoder._se_v1("").intern(), policy);
        String isCompressed = compressed ? XorStringDecoder._se_v1("").intern() : XorStringDecoder._se_v1("").intern();
        iteminfoItemHashMap.put(XorStringDecoder._se_v1("").intern(), isCompressed);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(iteminfoItemHashMap);
        String sign = RequestSigner.sign(iteminfoItemHashMap, signKey);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), statsUrl
                + XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(statsUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall<String> uploadFile(String signKey, String packageName,
                                      String cert, File file) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(XorStringDecoder._se_v1("").intern(), signKey);
        map.put(XorStringDecoder._se_v1("").intern(), packageName);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(map);
        // Signed with a fixed key rather than one passed in by the caller
        String sign = RequestSigner.sign(map, XorStringDecoder._se_v1("").intern());
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        if (!TextUtils.isEmpty(cert)) {
            paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), cert);
        }
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.multipart(XorStringDecoder._se_v1("").intern()).addParameters(paramsBeforeSign)
                .addFile(XorStringDecoder._se_v1("").intern(), file).build().execute();
    }

    public ApiCall updateTags(String sign, String cert, String token, String tags) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), sign);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), tags);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String signature = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), signature);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(tagUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall updateSettings(String signKey, String cert, String token, boolean pushEnabled) {
        Map<String, String> bodyMap = new LinkedHashMap<>();
        bodyMap.put(XorStringDecoder._se_v1("").intern(), signKey);
        bodyMap.put(XorStringDecoder._se_v1("").intern(), token);
        String pushStatus = pushEnabled ? XorStringDecoder._se_v1("").intern() : XorStringDecoder._se_v1("").intern();
        bodyMap.put(XorStringDecoder._se_v1("").intern(), pushStatus);
        Map<String, String> paramsMap = new LinkedHashMap<>(bodyMap);
        String sign = RequestSigner.sign(bodyMap, cert);
        paramsMap.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), settingsUrl
                + XorStringDecoder._se_v1("").intern() + paramsMap);
        return HttpRequestFactory.post(settingsUrl).addParameters(paramsMap).build().execute();
    }

    public ApiCall queryStatus(String signKey, String cert, String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), signKey);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.get(statusUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall unbindPush(String signKey, String cert, String token, String pushIds) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), signKey);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), pushIds);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(unbindUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall deleteAlias(String signKey, String cert, String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), signKey);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.get(aliasUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall reportMessage(String topic, String cert, String token, String strategy) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), topic);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), cert);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), strategy);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(messageUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall subscribeTopic(String signKey, String cert, String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), signKey);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(subscribeUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall sendFeedback(String suggest, String cert, String token, String feedback) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), suggest);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), feedback);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String sign = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), sign);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.post(feedbackUrl).addParameters(paramsBeforeSign).build().execute();
    }

    public ApiCall fetchNotification(String sign, String cert, String token) {
        Map<String, String> bodyParameters = new LinkedHashMap<>();
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), sign);
        bodyParameters.put(XorStringDecoder._se_v1("").intern(), token);
        Map<String, String> paramsBeforeSign = new LinkedHashMap<>(bodyParameters);
        String signature = RequestSigner.sign(bodyParameters, cert);
        paramsBeforeSign.put(XorStringDecoder._se_v1("").intern(), signature);
        DebugLogger.i(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + paramsBeforeSign);
        return HttpRequestFactory.get(notifyUrl).addParameters(paramsBeforeSign).build().execute();
    }
}
