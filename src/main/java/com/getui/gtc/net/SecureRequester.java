/*
 * Fetches a URL asynchronously, decrypts the response body and passes the plaintext to a callback.
 * The key bytes come from Base64-decoding str2 and are wrapped by CryptTools.wrapperKey. The IV is
 * a digest of the same bytes, so the caller supplies only str2. Failures re-enqueue the same
 * request, counted in a static field that any response resets.
 */
package com.getui.gtc.net;

import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.internal.log.GtcLog;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class SecureRequester {
    /**
     * Shared by all calls, not kept per request. One response resets it for everyone, and after
     * three failed retries later failures stop retrying until some response arrives.
     */
    private static int retryCount;

    public interface SecureResultCallback {
        void onResult(String str);
    }

    public static void enqueueSecure(final String str, final String str2, final SecureResultCallback secureResultCallback) {
        HttpClientHolder.client.newCall(new Request.Builder().url(str).method(XorStringDecoder.decode("").intern()).tag(XorStringDecoder.decode("").intern()).build()).enqueue(new Call.Callback() {
            @Override // com.getui.gtc.base.http.Call.Callback
            public final void onFailure(Call call, Exception exc) {
                StringBuilder sb = new StringBuilder(XorStringDecoder.decode("").intern());
                sb.append(call.request().url());
                GtcLog.warn(sb.toString());
                GtcLog.error(exc);
                // Retry up to three times with a growing delay.
                if (SecureRequester.retryCount < 3) {
                    SecureRequester.retryCount++;
                    try {
                        // Delays grow as 5000, 10000 and 15000 ms and block the thread running
                        // this callback; an interrupt just ends the wait early.
                        Thread.sleep(SecureRequester.retryCount * 5000);
                    } catch (InterruptedException unused) {
                    }
                    // When retries are used up, the failure is only logged and the callback is
                    // never invoked.
                    SecureRequester.enqueueSecure(str, str2, secureResultCallback);
                }
            }

            @Override // com.getui.gtc.base.http.Call.Callback
            public final void onResponse(Call call, Response response) {
                // Reset happens before decryption, so a response that fails to decrypt still
                // restores the retry budget.
                SecureRequester.retryCount = 0;
                byte[] body = response.getBody();
                try {
                    byte[] decode = Base64.decode(str2, 2);
                    SecretKey wrapperKey = CryptTools.wrapperKey(XorStringDecoder.decode("").intern(), decode);
                    String intern = XorStringDecoder.decode("").intern();
                    // The IV is derived from the key bytes, so the same str2 always gives the same
                    // IV.
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(CryptTools.digest(intern, decode));
                    String intern2 = XorStringDecoder.decode("").intern();
                    String str4 = new String(CryptTools.decrypt(intern2, wrapperKey, ivParameterSpec, body));
                    StringBuilder sb = new StringBuilder(XorStringDecoder.decode("").intern());
                    sb.append(call.request().url());
                    sb.append(XorStringDecoder.decode("").intern());
                    sb.append(str4);
                    // The decrypted text is logged in full at debug level.
                    GtcLog.debug(sb.toString());
                    if (secureResultCallback != null) {
                        secureResultCallback.onResult(str4);
                    }
                } catch (Throwable th2) {
                    // Decryption or callback errors are logged and swallowed; no retry follows and
                    // the callback is not called.
                    GtcLog.error(th2);
                }
            }
        });
    }
}
