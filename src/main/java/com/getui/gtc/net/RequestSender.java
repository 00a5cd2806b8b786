/*
 * Posts a small JSON report to a server chosen by ServerManager and retries against other servers
 * on I/O failure. The body carries a constant field, the integer argument as text, the client id
 * and the string argument run through IOUtils.encode. GtRASCryptoInterceptor encrypts it with the
 * app secret and key. A completed call confirms the server. An IOException triggers switchServer
 * and another pass, while other errors or a refused switch are rethrown.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constant.ClientIdManager;
import com.getui.gtc.internal.log.GtcLog;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class RequestSender {
    /**
     * The response is never inspected, so any call whose execute returns counts as success.
     */
    public static void postWithFailover(String str, int i) throws Exception {
        // Log prefix shared by the debug and warning messages, each followed by i.
        String intern2 = XorStringDecoder.decode("").intern();
        while (true) {
            String intern3 = XorStringDecoder.decode("").intern();
            // Re-read on every pass so that a switch takes effect on the next attempt.
            String server = ServerManager.getServer(intern3);
            try {
                Request.Builder method = new Request.Builder().url(String.format(XorStringDecoder.decode("").intern(), server)).method(XorStringDecoder.decode("").intern());
                MediaType parse = MediaType.parse(XorStringDecoder.decode("").intern());
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
                jSONObject.put(XorStringDecoder.decode("").intern(), String.valueOf(i));
                jSONObject.put(XorStringDecoder.decode("").intern(), ClientIdManager.clientId);
                // getBytes uses the platform default charset; the encoded bytes are then turned
                // back into text with the named charset.
                jSONObject.put(XorStringDecoder.decode("").intern(), new String(IOUtils.encode(str.getBytes(), 0), XorStringDecoder.decode("").intern()));
                Request build = method.body(RequestBody.create(parse, jSONObject.toString())).cryptInterceptor(new GtRASCryptoInterceptor(ClientIdManager.appSecret, ClientIdManager.appKey)).tag(new StringBuilder(XorStringDecoder.decode("").intern()).append(i).append(XorStringDecoder.decode("").intern()).toString()).build();
                StringBuilder sb = new StringBuilder(intern2);
                StringBuilder append = sb.append(i);
                append.append(XorStringDecoder.decode("").intern());
                append.append(str);
                // Logs the raw, unencoded str before the request is sent.
                GtcLog.debug(append.toString());
                HttpClientHolder.client.newCall(build).execute();
                // Confirmation happens only after execute returns, so ServerManager learns which
                // server actually answered.
                ServerManager.confirmServer(intern3, server);
                return;
            } catch (Exception e) {
                // Every failure is logged with its message, including failures that are then
                // rethrown.
                GtcLog.warn(intern2 + i + XorStringDecoder.decode("").intern() + e.getMessage());
                // Only I/O failures move on to the next server; everything else is rethrown.
                if (!(e instanceof IOException) || !ServerManager.switchServer(intern3, server)) {
                    throw e;
                }
                GtcLog.warn(intern2 + i + XorStringDecoder.decode("").intern() + server + XorStringDecoder.decode("").intern() + ServerManager.getServer(intern3));
            }
        }
    }
}
