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
    private HttpURLConnection a_3 = null;

    public static class a {
        private String a;
        private int b;

        public int a() {
            return this.b;
        }

        public String b() {
            return this.a;
        }
    }

    public static HttpsURLConnection a(String url, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpsURLConnection.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(context));
        httpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return httpsURLConnection;
    }

    private byte[] a(byte[] bytes) {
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

    public a a(String url, String body, String charsetName, String headerValue, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        a response = new a();
        BufferedInputStream bufferedInputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            this.a_3 = a(url, context);
            this.a_3.setDoInput(true);
            this.a_3.setDoOutput(true);
            this.a_3.setUseCaches(false);
            this.a_3.setConnectTimeout(5000);
            this.a_3.setReadTimeout(10000);
            this.a_3.setRequestMethod(XorStringDecoder.decode("")
                    .intern());
            this.a_3.setRequestProperty(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern());
            this.a_3.setRequestProperty(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern());
            this.a_3.setRequestProperty(XorStringDecoder.decode("")
                    .intern(), XorStringDecoder.decode("")
                    .intern());
            this.a_3.setRequestProperty(XorStringDecoder.decode("")
                    .intern(), headerValue);
            dataOutputStream = new DataOutputStream(this.a_3.getOutputStream());
            dataOutputStream.write(a(body.getBytes(charsetName)));
            dataOutputStream.flush();
            response.b = this.a_3.getResponseCode();
            if (response.b == 200) {
                bufferedInputStream = new BufferedInputStream(this.a_3.getInputStream());
            } else {
                bufferedInputStream = new BufferedInputStream(this.a_3.getErrorStream());
            }
            ByteBuilder byteBuilder = new ByteBuilder();
            byte[] buffer = com.huawei.updatesdk.a.a.b.BufferPool.b().a();
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read != -1) {
                    byteBuilder.append(buffer, read);
                } else {
                    com.huawei.updatesdk.a.a.b.BufferPool.b().a(buffer);
                    response.a = byteBuilder.toText();
                    return response;
                }
            }
        } finally {
            if (this.a_3 != null) {
                this.a_3.disconnect();
            }
            FileUtils.closeQuietly(dataOutputStream);
            FileUtils.closeQuietly(bufferedInputStream);
        }
    }

    public void a() {
        if (this.a_3 != null) {
            this.a_3.disconnect();
        }
    }
}
