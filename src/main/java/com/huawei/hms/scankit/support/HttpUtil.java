/*
 * Sends a byte payload over HTTP or HTTPS and turns the outcome into a status code and body pair.
 * post asks openConnection3 for a configured connection. openConnection3 calls applySslSettings,
 * so HTTPS connections get the shared TLS socket factory and strict host checks before any byte is
 * sent. post then writes the payload, reads the status code and passes the connection to
 * readResponse for the body. Failures are caught in post and mapped to codes, and post's finally
 * block releases the streams and the connection.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public abstract class HttpUtil {

    /**
     * Sends data with the given request method and returns the status code and body.
     * Returns -100 for an empty url, -101 when no connection could be set up
     * and -102 when the request failed before a status code was read.
     */
    public static HttpResponse post(String bcpUrl, byte[] data, Map<String, String> headerMap, String nluUrl) {
        String TAG = XorStringDecoder.decode("").intern();
        if (TextUtils.isEmpty(bcpUrl)) {
            return new HttpResponse(-100, "");
        }
        // Stays -102 until getResponseCode returns; after that the real status is kept. For
        // example, if readResponse fails after a 500 was read, the IOException handler returns
        // 500.
        int responseCode = -102;
        HttpURLConnection conn = null;
        BufferedOutputStream outputStream = null;
        OutputStream fileOutputStream = null;
        try {
            // Only the payload length is passed here; the payload itself is written below once the
            // connection exists.
            conn = openConnection3(bcpUrl, data.length, headerMap, nluUrl);
            if (conn == null) {
                return new HttpResponse(-101, "");
            }

            fileOutputStream = conn.getOutputStream();
            outputStream = new BufferedOutputStream(fileOutputStream);
            outputStream.write(data);
            outputStream.flush();
            // The payload is flushed before this call, because getResponseCode sends the request
            // and waits for the reply.
            responseCode = conn.getResponseCode();

            return new HttpResponse(responseCode, readResponse(conn));
        } catch (SslException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
            return new HttpResponse(-101, "");
        } catch (SecurityException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
            return new HttpResponse(responseCode, "");
        } catch (SSLPeerUnverifiedException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
            return new HttpResponse(responseCode, "");
        } catch (SSLHandshakeException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
            return new HttpResponse(responseCode, "");
        } catch (ConnectException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
            return new HttpResponse(responseCode, "");
        } catch (UnknownHostException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
            return new HttpResponse(responseCode, "");
        } catch (IOException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
            return new HttpResponse(responseCode, "");
        } finally {
            // Runs on every return path, including the early -101 return, where both streams are
            // still null.
            FileStreamUtils.closeQuietly(outputStream);
            FileStreamUtils.closeQuietly(fileOutputStream);
            if (conn != null) {
                FileStreamUtils.disconnectQuietly(conn);
            }
        }
    }

    /**
     * Configures a connection without connecting it, or returns null for an empty bcpUrl. nluUrl
     * becomes the request method. A name HttpURLConnection does not accept makes setRequestMethod
     * throw ProtocolException, an IOException.
     */
    public static HttpURLConnection openConnection3(String bcpUrl, int length, Map<String, String> headerMap, String nluUrl) throws SslException, IOException {
        String TAG = XorStringDecoder.decode("").intern();
        if(TextUtils.isEmpty(bcpUrl)){
            ReportLog.warn(TAG, XorStringDecoder.decode("").intern());
            return null;
        }
        URL url = new URL(bcpUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // TLS settings must be applied before the connection is opened by a later write or read.
        applySslSettings(urlConnection);
        urlConnection.setRequestMethod(nluUrl);
        // Connecting and each read may take up to 15000 ms, that is, 15 seconds apiece.
        urlConnection.setConnectTimeout(15000);
        urlConnection.setReadTimeout(15000);
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Carries the caller's byte count, e.g. "128" for a 128-byte payload.
        urlConnection.setRequestProperty(XorStringDecoder.decode("").intern(), String.valueOf(length));
        urlConnection.setRequestProperty(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        // Caller headers are set after the fixed ones, so setRequestProperty lets a caller entry
        // with the same key replace a fixed value. Entries with null or empty keys are skipped.
        if (headerMap != null && headerMap.size() >= 1) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                String headKey = entry.getKey();
                if (headKey == null || TextUtils.isEmpty(headKey)) {
                    continue;
                }
                urlConnection.setRequestProperty(headKey, entry.getValue());
            }
        }
        return urlConnection;
    }

    /**
     * Sets the shared TLS socket factory and strict hostname checks on HTTPS connections.
     */
    public static void applySslSettings(HttpURLConnection conn) throws SslException {
        // Plain HTTP connections are returned unchanged.
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            SocketFactory socketFactory = TlsSocketFactory.getSharedFactory(AppConfig.getContext());
            // If the shared factory is null or is not an SSLSocketFactory, SslException stops the
            // request instead of falling back to the default factory.
            if (socketFactory != null && socketFactory instanceof SSLSocketFactory) {
                httpsConn.setSSLSocketFactory((SSLSocketFactory) socketFactory);
                httpsConn.setHostnameVerifier(new StrictHostnameVerifier());
                return;
            } else {
                throw new SslException(XorStringDecoder.decode("").intern());
            }
        }
    }

    /**
     * Reads the response body, or returns an empty string when it cannot be read.
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        InputStream is = null;
        try {
            is = conn.getInputStream();
            String result = FileStreamUtils.readStream(is);
            return result;
        } catch (IOException ex) {
            // This call can itself throw, and that exception reaches post's handlers.
            int responseCode = conn.getResponseCode();
            ReportLog.error(XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + responseCode);
            return "";
        } finally {
            // is is still null here when getInputStream threw.
            FileStreamUtils.closeQuietly(is);
        }
    }

    /**
     * Checked exception that signals a failed TLS setup, letting post tell it apart from I/O
     * errors.
     */
    private static class SslException extends Exception {
        public SslException(String message) {
            super(message);
        }
    }
}
