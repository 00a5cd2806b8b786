// Stand-in for the secure-SSL library's trust manager (not on Maven Central): trusts the CA
// certificates of a key store read from a stream (BKS, PKCS12 or JKS, with the given password).
package com.huawei.secure.android.common.ssl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecureX509TrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public SecureX509TrustManager(InputStream store, String password) throws IOException, NoSuchAlgorithmException {
        KeyStore keyStore = load(new BufferedInputStream(store), password == null ? new char[0] : password.toCharArray());
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            factory.init(keyStore);
        } catch (java.security.KeyStoreException e) {
            throw new IOException(e);
        }
        X509TrustManager found = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        if (found == null) {
            throw new NoSuchAlgorithmException("no X509TrustManager");
        }
        delegate = found;
    }

    private static KeyStore load(BufferedInputStream in, char[] password) throws IOException {
        in.mark(1 << 20);
        IOException last = null;
        for (String type : new String[] {"BKS", "PKCS12", "JKS"}) {
            try {
                KeyStore keyStore = KeyStore.getInstance(type);
                in.reset();
                keyStore.load(in, password);
                return keyStore;
            } catch (java.security.GeneralSecurityException e) {
                last = new IOException(e);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
