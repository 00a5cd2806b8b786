/*
 * Sends one POST over HTTPS and reads the whole reply. openConnection installs
 * SecureSSLSocketFactory and strict hostname checking. post sets timeouts and headers, writes the
 * body gzip-compressed, then reads the success or error stream through a BufferPool buffer into a
 * Response that holds the status and text. The open connection lives in a field that post and
 * disconnect share, so a second concurrent post on one instance would replace it; post always
 * disconnects it in its finally block.
 */
package com.huawei.updatesdk.a.a.b;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.updatesdk.util.ByteBuilder;
import com.huawei.updatesdk.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpRequester {
    /**
     * Set by post and read by disconnect; it stays null until the first post.
     */
    private HttpURLConnection connection = null;

    /**
     * Filled only by post, which writes these private fields directly, since there are no setters.
     */
    public static class Response {
        private String body;
        private int status;

        public int getStatus() {
            return this.status;
        }

        public String getBody() {
            return this.body;
        }
    }

    public static HttpsURLConnection openConnection(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The cast needs an https URL, because an http URL yields a plain HttpURLConnection and
        // the cast throws ClassCastException.
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(context));
        // Strict checking requires the host to match the certificate's names, with a wildcard
        // covering only one level.
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    /**
     * Compresses the bytes into gzip in memory. On an IOException it logs the error and returns
     * whatever was written so far instead of throwing.
     */
    private byte[] gzip(byte[] bytes) {
        String message = XorStringDecoder.decode("")
                .intern();
        String tag = XorStringDecoder.decode("")
                .intern();
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(new GZIPOutputStream(byteArrayOutputStream, bytes.length));
            dataOutputStream.write(bytes, 0, bytes.length);
            dataOutputStream.flush();
        } catch (IOException e) {
            com.huawei.updatesdk.log.SdkLogger.error(tag, message, e);
        } finally {
            // Closing finishes the gzip stream before the bytes are read out.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    com.huawei.updatesdk.log.SdkLogger.error(tag, message, e);
                }
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns the status and text of any reply, non-200 ones included. Network, TLS and encoding
     * failures propagate as exceptions once the finally block has run.
     */
    public Response post(String url, String body, String charsetName, String headerValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        Response response = new Response();
        BufferedInputStream bufferedInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            this.connection = openConnection(url, context);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Waits at most 5 s to connect and 10 s for each read before throwing
            // SocketTimeoutException.
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(XorStringDecoder.decode("")
                    .intern());
            this.connection.setRequestProperty(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern());
            this.connection.setRequestProperty(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern());
            this.connection.setRequestProperty(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern());
            // Only this last header takes the caller's value; the method and the other three
            // headers are fixed texts.
            this.connection.setRequestProperty(XorStringDecoder.decode("")
                    .intern(), headerValue);
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            // getBytes throws UnsupportedEncodingException, an IOException, for an unknown
            // charsetName; the whole body is compressed before any of it is sent.
            dataOutputStream.write(gzip(body.getBytes(charsetName)));
            dataOutputStream.flush();
            // getResponseCode completes the request and waits for the status line, so the body has
            // to be fully written first.
            response.status = this.connection.getResponseCode();
            // Only status 200 reads the normal stream; every other status reads the error stream,
            // so its text still reaches the caller.
            if (response.status == HttpURLConnection.HTTP_OK) {
                bufferedInputStream = new BufferedInputStream(this.connection.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(this.connection.getErrorStream());
            }
            ByteBuilder byteBuilder = new ByteBuilder();
            // One pooled 64 KiB buffer serves every read of this reply, and it goes back to the
            // pool when the stream reports its end.
            byte[] buffer = com.huawei.updatesdk.a.a.b.BufferPool.getInstance().acquire();
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read != -1) {
                    byteBuilder.append(buffer, read);
                } else {
                    com.huawei.updatesdk.a.a.b.BufferPool.getInstance().release(buffer);
                    // toText converts the collected bytes to text; charsetName applies only to the
                    // request body, not here.
                    response.body = byteBuilder.toText();
                    return response;
                }
            }
        } finally {
            if (this.connection != null) {
                // Runs after a normal return and after an exception alike, so the connection is
                // released either way before both streams are closed.
                this.connection.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
    }

    /**
     * Acts on the connection of the most recent post; before any post the field is null and
     * nothing happens.
     */
    public void disconnect() {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }
}
