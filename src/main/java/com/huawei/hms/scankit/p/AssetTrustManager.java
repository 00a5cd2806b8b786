/*
 * Builds X.509 trust managers from a key store loaded from an app asset, and acts as an
 * X509TrustManager that passes certificate checks to the first of them. The constructor throws
 * CertificateException when the store yields none, so a newly built instance holds at least one.
 * getAcceptedIssuers merges the issuers of every held manager.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.XorStringDecoder;

import com.huawei.hms.scankit.support.FileStreamUtils;
import com.huawei.hms.scankit.support.LogBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AssetTrustManager implements X509TrustManager {
    /**
     * The field is public and mutable, so the check methods still test for an empty list, because
     * callers can change it after construction.
     */
    public List<X509TrustManager> trustManagers = new ArrayList();

    public AssetTrustManager(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        if (context != null) {
            InputStream inputStream = null;
            // The stream is closed on both paths. The success path closes it before returning. Any
            // Throwable, including the CertificateException thrown below for an empty list, closes
            // the stream and is then rethrown unchanged.
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(XorStringDecoder.decode("").intern());
                KeyStore keyStore = KeyStore.getInstance(XorStringDecoder.decode("").intern());
                inputStream = context.getAssets().open(XorStringDecoder.decode("").intern());
                inputStream.reset();
                keyStore.load(inputStream, "".toCharArray());
                factory.init(keyStore);
                // Only X509 managers are kept, and any other kind the factory returns is ignored.
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        this.trustManagers.add((X509TrustManager) trustManager);
                    }
                }
                if (!this.trustManagers.isEmpty()) {
                    FileStreamUtils.closeQuietly(inputStream);
                    return;
                }
                throw new CertificateException(XorStringDecoder.decode("").intern());
            } catch (Throwable th) {
                FileStreamUtils.closeQuietly(inputStream);
                throw th;
            }
        } else {
            // A null context is rejected with IllegalArgumentException before any stream is
            // opened.
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        // Only the first manager decides; later ones are never asked. An empty list always fails
        // with CertificateException.
        if (!this.trustManagers.isEmpty()) {
            this.trustManagers.get(0).checkClientTrusted(certificates, authType);
            return;
        }
        throw new CertificateException(XorStringDecoder.decode("").intern());
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        if (!this.trustManagers.isEmpty()) {
            this.trustManagers.get(0).checkServerTrusted(certificates, authType);
            return;
        }
        throw new CertificateException(XorStringDecoder.decode("").intern());
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Any failure while collecting, for example a manager returning a null array, is logged
        // and answered with an empty array instead of an exception.
        try {
            ArrayList issuers = new ArrayList();
            for (X509TrustManager trustManager : this.trustManagers) {
                issuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
            }
            return (X509Certificate[]) issuers.toArray(new X509Certificate[issuers.size()]);
        } catch (Exception e) {
            ReportLog.error(XorStringDecoder.decode("").intern(), LogBuilder.create(XorStringDecoder.decode("").intern()).append(e.getMessage()).toString());
            return new X509Certificate[0];
        }
    }
}
