/*
 * Sends HTTP requests through HttpClient to a server address chosen by ServerManager and routes
 * the outcome to caller listeners. request wraps the caller's listener. A response confirms the
 * server that was used, while an IOException asks ServerManager to switch servers and, on success,
 * calls request again. requestWithInfo takes the URL, module, client id, version and app id from
 * an SdkInfo, falling back to the server-based URL when the SdkInfo URL is empty. Both methods
 * return whatever HttpClient.execute returns.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constant.ClientIdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.log.Logger;

import java.io.IOException;
import java.util.Map;

public final class RequestHelper {

    // ==== methods ====
    public static Map<String, String> request(ResponseListener listener) {
        // The server is captured once, so the URL, the confirm call and the switch call all refer
        // to the same address for this attempt.
        final String server = ServerManager.getServer(XorStringDecoder.decode("").intern());
        HttpRequest builder = new HttpRequest.Builder().moduleName(XorStringDecoder.decode("").intern())
                .url(String.format(XorStringDecoder.decode("").intern(), server))
                .appId(ClientIdManager.appId).cid(ClientIdManager.clientId)
                .version(XorStringDecoder.decode("").intern()).build().setListener(new ResponseListener() {
                    public final void onError(String errorMsg) {
                        Logger.log(XorStringDecoder.decode("").intern().concat(String.valueOf(errorMsg)));
                        if (listener != null) listener.onError(errorMsg);
                    }

                    public final void onException(Exception e) {
                        // Only IOExceptions lead to a server switch; other exceptions are dropped
                        // without notifying the caller's listener.
                        if (e instanceof IOException) {
                            final String serverKey = XorStringDecoder.decode("").intern();
                            // Retries continue for as long as switchServer returns true. The map
                            // returned by a retried request is discarded, so the outcome of a
                            // retry reaches the caller only through the listener.
                            if (ServerManager.switchServer(serverKey, server)) {
                                Logger.log(XorStringDecoder.decode("").intern()
                                        + server + XorStringDecoder.decode("").intern() + ServerManager.getServer(serverKey));
                                // retry on the server just switched to
                                request(listener);
                            }
                        }
                    }

                    public final void onResponse(Map<String, String> result, Map<String, String> response) {
                        // The server is confirmed before the caller's listener runs.
                        ServerManager.confirmServer(XorStringDecoder.decode("").intern(), server);
                        if (listener != null) listener.onResponse(result, response);
                    }
                }).prepare();
        return HttpClient.execute(GtcProvider.context(), builder);
    }

    public static Map<String, String> requestWithInfo(SdkInfo info, ResultListener listener) {
        final String server = ServerManager.getServer(XorStringDecoder.decode("").intern());
        HttpRequest builder = new HttpRequest.Builder()
                .url(TextUtils.isEmpty(info.getPsUrl()) ? String.format(XorStringDecoder.decode("").intern(), server) : info.getPsUrl())
                .moduleName(info.getModuleName())
                .cid(info.getCid()).version(info.getVersion())
                .appId(info.getAppid()).build().setListener(new ResponseListener() {
                    public final void onError(String errorMsg) {
                        Logger.log(XorStringDecoder.decode("").intern().concat(String.valueOf(errorMsg)));
                    }

                    public final void onException(Exception e) {

                    }

                    // The listener is called only when result is null and response is not; a
                    // non-null result produces no callback. Unlike request, no server is confirmed
                    // here.
                    public final void onResponse(Map<String, String> result, Map<String, String> response) {
                        if (result == null) {
                            if (response == null) {
                                return;
                            }
                            if (listener != null) listener.onResult(response);
                        }
                    }
                }).prepare();
        return HttpClient.execute(GtcProvider.context(), builder);
    }

    /**
     * Receives the response map that requestWithInfo forwards.
     */
    public interface ResultListener {
        void onResult(Map<String, String> resultMap);
    }
}
