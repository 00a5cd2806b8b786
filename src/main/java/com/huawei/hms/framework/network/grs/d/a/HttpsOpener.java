/*
 * Opens an HTTPS URLConnection for a GRS url and prepares it before use: the socket factory and
 * hostname verifier from SslSettings, 10-second connect and read timeouts, and a user-agent header
 * built by AppInfoUtils from the request type. The connection comes back unconnected. The caller
 * gets null for an empty url or a non-HTTPS scheme, so it must null-check before connecting.
 */
package com.huawei.hms.framework.network.grs.d.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.AppInfoUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsOpener {
    /**
     * Opens an HTTPS connection with SSL settings, timeouts and a request property applied.
     *
     * @param urlPath querying url
     * @param ctx context
     * @param requestType request
     * @return HttpsURLConnection, or null if the url is empty or not https
     * @throws IOException IOException
     */
    public static HttpsURLConnection open(String urlPath, Context ctx, String requestType)
            throws IOException {
        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }
        // A malformed url throws MalformedURLException, which is an IOException, to the caller
        // instead of returning null.
        URL url = new URL(urlPath);
        URLConnection connection = url.openConnection();
        String tag = XorStringDecoder.decode("").intern();
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
            // create ssl
            try {
                // socketFactory wraps its failures in AssertionError, which this catch does not
                // cover, so those failures propagate. Only IllegalArgumentException is logged
                // here, and whichever setting failed keeps its default.
                httpsConn.setSSLSocketFactory(com.huawei.hms.framework.network.grs.d.b.SslSettings.socketFactory(ctx));
                httpsConn.setHostnameVerifier(com.huawei.hms.framework.network.grs.d.b.SslSettings.hostnameVerifier());
            } catch (IllegalArgumentException e) {
                Logger.w(tag,
                        XorStringDecoder.decode("").intern());
            }
            // Both limits are in milliseconds. A slow server can therefore hold the caller about
            // 10 s while connecting, plus up to 10 s for each blocking read.
            httpsConn.setConnectTimeout(10000);
            httpsConn.setReadTimeout(10000);
            String propertyValue = AppInfoUtils.getUserAgent(ctx, XorStringDecoder.decode("").intern(), requestType);
            Logger.d(tag,
                    XorStringDecoder.decode("").intern() + propertyValue);
            httpsConn.setRequestProperty(XorStringDecoder.decode("").intern(), propertyValue);
            return httpsConn;
        } else {
            // Any url whose connection is not HTTPS, such as plain http, is turned away here after
            // a warning.
            Logger.w(tag,
                    XorStringDecoder.decode("").intern());
            return null;
        }
    }
}
