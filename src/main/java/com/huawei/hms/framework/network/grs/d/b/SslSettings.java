/*
 * Builds the two TLS pieces that HttpsOpener applies: a strict hostname verifier, and a socket
 * factory whose trust manager loads its material from an app asset. Every call creates new
 * objects; nothing is cached between calls.
 */
package com.huawei.hms.framework.network.grs.d.b;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class SslSettings {
    public static HostnameVerifier hostnameVerifier() {
        return new StrictHostnameVerifier();
    }

    public static SSLSocketFactory socketFactory(Context ctx) {
        try {
            // The asset name is decoded at runtime. A missing asset raises IOException here.
            InputStream inputStream = ctx.getAssets().open(XorStringDecoder.decode("").intern());
            SecureX509TrustManager manager =
                    new SecureX509TrustManager(inputStream, "");
            return new SecureSSLSocketFactory(manager);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Checked setup failures become an AssertionError, which is an Error, so callers that
            // catch only exceptions do not stop it.
            throw new AssertionError(e);
        }
    }
}
