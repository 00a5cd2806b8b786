/*
 * Downloads a URL over HTTPS into the caller's output stream, optionally starting from a byte
 * offset. download first calls openConnection2, which accepts only HTTPS connections, installs the
 * secure socket factory, sets timeouts and sets state to 0. It then sends the request with an
 * optional Range header and copies the body in chunks of 4096 bytes. The volatile state field is
 * shared across threads: cancel sets it to 1 so that copyStream stops at the next chunk, and close
 * resets it to -1 and disconnects.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

/**
 * HttpDownloader, download file by http
 *
 */
public class HttpDownloader implements Downloader {
    /**
     * Holds the connection from the latest openConnection2 call, or null when that URL was not
     * HTTPS.
     */
    public HttpsURLConnection connection;
    /**
     * Holds -1 when idle or closed, 0 once a connection is opened, and 1 when cancellation is
     * requested; it is volatile so a cancel from another thread reaches the copy loop.
     */
    public volatile int state = -1;

    /**
     * download data
     *
     * @param url       download Http URL
     * @param outStream outStream
     * @param rangeFrom rangeFrom
     * @param rangeTo   rangeTo
     * @param context   context
     * @return httpResponse
     * @throws IOException                   open or read httpConnection error
     * @throws DownloadCancelledException    download canceled
     */
    @Override
    public int download(String url, OutputStream outStream, int rangeFrom, int rangeTo, Context context)
        throws IOException, DownloadCancelledException {

        int responseCode;
        InputStream inputStream = null;
        try {
            openConnection2(url, context);
            // The field is null here when openConnection2 found a non-HTTPS connection, and the
            // caller then gets -1 instead of an HTTP status.
            if (this.connection == null) {
                HMSLog.i(
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern());
                return -1;
            }
            HttpsURLConnection httpConnection = this.connection;
            httpConnection.setRequestMethod(XorStringDecoder.decode("").intern());
            // Only a positive offset sends a range, so rangeFrom 0 requests the whole body and
            // rangeTo is ignored.
            if (rangeFrom > 0) {
                httpConnection
                    .addRequestProperty(XorStringDecoder.decode("").intern(),
                        XorStringDecoder.decode("").intern() + rangeFrom
                            + XorStringDecoder.decode("").intern() + rangeTo);
            }

            responseCode = this.connection.getResponseCode();
            // A resumed request not answered with 206 returns its code without reading, so a full
            // 200 body is never appended to partial data.
            if (rangeFrom > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                return responseCode;
            }

            // The body is copied for a 206 range reply or a 200 full reply; any other code returns
            // without reading.
            if (rangeFrom > 0 || responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                this.copyStream(new BufferedInputStream(inputStream, 4096), outStream);
                outStream.flush();
            }
        } finally {
            // Closes the response stream on every path, including cancellation and I/O errors, and
            // leaves the connection itself to close().
            IOUtils.closeQuietly(inputStream);
        }

        return responseCode;
    }

    /**
     * cancel current downloading action
     */
    @Override
    public void cancel() {
        this.state = 1;
    }

    public final void copyStream(InputStream inStream, OutputStream outStream)
        throws IOException, DownloadCancelledException {

        byte[] buffer = new byte[4096];
        int count;
        // The flag is checked only after each chunk is written, so cancellation takes effect at
        // the next chunk boundary.
        do {
            count = inStream.read(buffer);
            if (-1 == count) {
                return;
            }
            outStream.write(buffer, 0, count);
        } while (this.state != 1);

        // Reached only when state became 1 before end of stream, and the data already written
        // stays in outStream.
        throw new DownloadCancelledException(XorStringDecoder.decode("").intern());
    }

    public final void openConnection2(String url, Context context) throws IOException {

        // Only logs when a connection is already marked open, then goes on to open a new one that
        // replaces the field.
        if (this.state == 0) {
            HMSLog.e(
                XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
        }

        URL resource = new URL(url);
        URLConnection connection = resource.openConnection();
        if (connection == null) {
            HMSLog.i(
                XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            return;
        }

        if (connection instanceof HttpsURLConnection) {
            this.connection = (HttpsURLConnection) connection;

            SecureSSLSocketFactory secureSSLSocketFactory = null;
            try {
                secureSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
                if (secureSSLSocketFactory != null) {
                    this.connection.setSSLSocketFactory(secureSSLSocketFactory);
                }

                this.connection.setSSLSocketFactory(secureSSLSocketFactory);
            } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
                HMSLog.e(
                    XorStringDecoder.decode("").intern(),
                    XorStringDecoder.decode("").intern() + e.getMessage());
                throw new IOException(XorStringDecoder.decode("").intern());
            }

            // The 30-second connect and read timeouts bound how long a stalled server can block
            // the downloading thread.
            this.connection.setConnectTimeout(30000);
            this.connection.setReadTimeout(30000);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            this.state = 0;
        } else {
            HMSLog.i(
                XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern());
            this.connection = null;
        }
    }

    /**
     * close and dispose resource
     */
    @Override
    public void close() {
        // Resetting to -1 also clears a pending cancellation, so the instance can be used again.
        this.state = -1;
        HttpsURLConnection httpConnection = this.connection;
        if (httpConnection != null) {
            httpConnection.disconnect();
        }
    }
}
