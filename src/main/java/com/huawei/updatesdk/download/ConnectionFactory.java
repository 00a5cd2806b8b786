/*
 * Opens HTTPS connections for downloads and supplies a cache subdirectory path. createConnection
 * gets a connection from HttpRequester using the app context. It then applies fixed timeouts,
 * turns off caching, enables input, sets one request header and follows redirects. getCacheDir
 * returns an empty string when the cache path is unset or the directory cannot be created, so
 * callers must check for that.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.updatesdk.framework.app.env.AppEnvironment;
import com.huawei.updatesdk.a.a.b.HttpRequester;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

/**
 * use to produce connection
 */
public class ConnectionFactory {
    /**
     * Read timeout in milliseconds, 10 seconds per blocking read.
     */
    private static final int read_timeout = 10000;

    /**
     * Connect timeout in milliseconds, 7 seconds to establish the connection.
     */
    private static final int connect_timeout = 7000;

    private volatile static ConnectionFactory instance;

    /**
     * Lazily creates the shared instance; the method is synchronized, so concurrent first calls
     * cannot create two.
     */
    public static synchronized ConnectionFactory getInstance() {
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }

    public static String getCacheDir() {
        String path = AppEnvironment.getInstance().getCachePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // An existing directory is returned as is; mkdirs runs only when it is missing.
        String dir = path + XorStringDecoder.decode("").intern();
        File fl = new File(dir);
        if (!fl.exists()) {
            boolean result = fl.mkdirs();
            if (!result) {
                return "";
            }

        }
        return dir;
    }

    public HttpsURLConnection createConnection(String adress) throws IOException,
        IllegalAccessException, KeyManagementException, KeyStoreException,
        NoSuchAlgorithmException, CertificateException {

        // The caller must still call connect(); everything below only configures the request
        // before it is sent.
        HttpsURLConnection connection = HttpRequester.openConnection(adress, AppEnvironment
            .getInstance().getContext());
        connection.setConnectTimeout(connect_timeout);
        connection.setReadTimeout(read_timeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestProperty(XorStringDecoder.decode("").intern(),
            XorStringDecoder.decode("").intern());
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

}
