/*
 * Builds a JSON request describing this app, posts it to a configuration server and returns one
 * string field from the reply. fetchConfig puts a nested object inside a top-level object. The
 * nested object holds the caller's argument, the app id, the package name, a constant and up to
 * three values read from DimManager. The request goes through the shared HttpClientHolder client
 * with a PtRASCryptoInterceptor built from the app secret and key. On an IOException it asks
 * ServerManager for another server under the same key and loops. fetchConfigAsync runs the same
 * work on the ScheduleQueue and passes the result to a callback.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constant.ClientIdManager;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dimconfig.DimConfigUpdater;
import com.getui.gtc.internal.log.GtcLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {

    /**
     * Receives the extracted reply field from inside the scheduled task, not on the thread that
     * called fetchConfigAsync.
     */
    public interface ResultCallback {
        void onResult(String str);
    }

    /**
     * Blocks until a reply arrives; the loop repeats only after an IOException for which
     * ServerManager accepted a switch, so every exit is a return or a throw.
     */
    static String fetchConfig(String str) throws Exception {
        // Key of the nested object, used both when building the request and when reading the
        // reply.
        String intern = XorStringDecoder.decode("").intern();
        while (true) {
            // The server is looked up again on every pass, so after a successful switchServer the
            // next iteration targets the replacement.
            String intern2 = XorStringDecoder.decode("").intern();
            String server = ServerManager.getServer(intern2);
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                JSONObject jSONObject2 = new JSONObject();
                jSONObject.put(intern, jSONObject2);
                // A null or empty argument is left out of the nested object; intern3 is also the
                // name of the reply field returned at the end.
                boolean isEmpty = TextUtils.isEmpty(str);
                String intern3 = XorStringDecoder.decode("").intern();
                if (!isEmpty) {
                    jSONObject2.put(intern3, str);
                }
                DimConfigUpdater.Holder.getInstance();
                // Expired cached values are accepted as a fallback, so a stale value is still
                // sent; an empty result is simply omitted.
                DimRequest dimRequest = new DimRequest.Builder().key(XorStringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build();
                String value = (String) DimManager.getInstance().get(dimRequest);
                if (!TextUtils.isEmpty(value)) {
                    jSONObject2.put(XorStringDecoder.decode("").intern(), value);
                }
                jSONObject2.put(XorStringDecoder.decode("").intern(), ClientIdManager.appId);
                jSONObject2.put(XorStringDecoder.decode("").intern(), GtcProvider.context().getPackageName());
                jSONObject2.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                DimConfigUpdater.Holder.getInstance();
                DimRequest dimRequest2 = new DimRequest.Builder().key(XorStringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build();
                String value2 = (String) DimManager.getInstance().get(dimRequest2);
                if (!TextUtils.isEmpty(value2)) {
                    jSONObject2.put(XorStringDecoder.decode("").intern(), value2);
                }
                DimConfigUpdater.Holder.getInstance();
                DimRequest dimRequest3 = new DimRequest.Builder().key(XorStringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build();
                String value3 = (String) DimManager.getInstance().get(dimRequest3);
                if (!TextUtils.isEmpty(value3)) {
                    jSONObject2.put(XorStringDecoder.decode("").intern(), value3);
                }
                String body = jSONObject.toString();
                // The URL is a format template filled with the chosen server, and encryption of
                // the JSON body is delegated to the interceptor.
                Request request = new Request.Builder().url(String.format(XorStringDecoder.decode("").intern(), server)).method(XorStringDecoder.decode("").intern()).body(RequestBody.create(MediaType.parse(XorStringDecoder.decode("").intern()), body)).cryptInterceptor(new PtRASCryptoInterceptor(ClientIdManager.appSecret, ClientIdManager.appKey)).tag(XorStringDecoder.decode("").intern()).build();
                String responseText = HttpClientHolder.client.newCall(request).execute().body().string();
                // A reply that is not valid JSON raises JSONException, which is not an
                // IOException, so it is rethrown without trying another server.
                JSONObject responseJson = new JSONObject(responseText);
                int code = responseJson.getInt(XorStringDecoder.decode("").intern());
                String message = responseJson.getString(XorStringDecoder.decode("").intern());
                // Any non-zero code is thrown with the server's message and, like a parse error,
                // causes no failover.
                if (code != 0) {
                    throw new Exception(message);
                }
                // The reply is read with the same nested key and field name that the request used.
                return responseJson.getJSONObject(intern).getString(intern3);
            } catch (Exception e) {
                // Only I/O failures move on to the next server; everything else is rethrown.
                if (!(e instanceof IOException) || !ServerManager.switchServer(intern2, server)) {
                    // The offline check in HttpClientHolder throws IllegalStateException, which is
                    // rethrown here, so no switch is attempted without a network.
                    throw e;
                }
                // Logs the failed server and its replacement before the next pass.
                GtcLog.info(new StringBuilder(XorStringDecoder.decode("").intern()).append(server).append(XorStringDecoder.decode("").intern()).append(ServerManager.getServer(intern2)).toString());
            }
        }
    }

    /**
     * Returns at once. On failure, the error is only logged and the callback is not invoked, so
     * the caller gets no result at all.
     */
    public static void fetchConfigAsync(final String str, final ResultCallback resultCallback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    String result = ConfigFetcher.fetchConfig(str);
                    ResultCallback resultCallback3 = resultCallback;
                    // A null callback is allowed; the fetch still runs and its result is
                    // discarded.
                    if (resultCallback3 != null) {
                        resultCallback3.onResult(result);
                    }
                } catch (Throwable th2) {
                    GtcLog.info(new StringBuilder(XorStringDecoder.decode("").intern()).append(th2.getMessage()).toString());
                }
            }
        });
    }
}
