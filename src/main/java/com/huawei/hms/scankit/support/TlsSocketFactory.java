/*
 * Supplies TLS sockets from an SSLContext whose only trust manager is an AssetTrustManager built
 * from the given Context. Every createSocket overload ends in configureSocket. On API 16 and later
 * that narrows the enabled protocols to one, and on every version it drops cipher suites whose
 * names contain a blocked keyword. getSharedFactory lazily builds one instance, stores it in
 * sharedFactory and hands it to later callers.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {

    // Substrings that mark an enabled cipher suite to be switched off.
    public static final String[] BLOCKED_CIPHER_KEYWORDS;

    public static SocketFactory sharedFactory;

    public final SSLContext sslContext;

    static {
        BLOCKED_CIPHER_KEYWORDS = new String[] { XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern(),
                XorStringDecoder.decode("").intern() };
    }

    public TlsSocketFactory(Context context) throws IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        sslContext = SSLContext.getInstance(XorStringDecoder.decode("").intern());
        // Null key managers mean no client certificate is offered, and a null SecureRandom leaves
        // the choice of random source to the platform.
        sslContext.init(null, new X509TrustManager[] { new com.huawei.hms.scankit.p.AssetTrustManager(context) }, null);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = sslContext.getSocketFactory().createSocket(host, port);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // The local address and port are not used; the socket is opened as in the two-argument
        // overload.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // The InetAddress is turned into its textual IP and passed on as the host string.
        return createSocket(host.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return createSocket(address.getHostAddress(), port);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Callers of this method see no suites; the suites a socket actually enables are set on
        // each socket by filterCipherSuites.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, and autoClose decides whether closing the
        // TLS socket also closes the underlying one.
        Socket createSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        configureSocket(createSocket);
        return createSocket;
    }

    private void configureSocket(Socket socket) {
        // Sockets that are not SSLSocket are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            restrictProtocols(sslSocket);
            filterCipherSuites(sslSocket);
        }
    }

    private void restrictProtocols(SSLSocket socket) {
        // Below API 16 the socket keeps the platform's default protocols; from 16 on, the enabled
        // list is replaced by the single name.
        if (socket != null && Build.VERSION.SDK_INT >= 16) {
            socket.setEnabledProtocols(new String[] { XorStringDecoder.decode("").intern() });
        }
    }

    public static void filterCipherSuites(SSLSocket socket) {
        String[] enabledCipherSuites = socket.getEnabledCipherSuites();
        // A socket that reports no enabled suites is left alone; otherwise the remaining suites
        // keep their original order.
        if (enabledCipherSuites != null && enabledCipherSuites.length != 0) {
            List arrayList = new ArrayList();
            for (int i = 0; i < enabledCipherSuites.length; i++) {
                String str = enabledCipherSuites[i];
                if (!isWeakCipher(str)) {
                    arrayList.add(str);
                }
            }
            socket.setEnabledCipherSuites((String[]) arrayList.toArray(new String[arrayList.size()]));
        }
    }

    /**
     * Returns true at the first keyword found anywhere in the name, so one keyword blocks every
     * suite containing it, and matching is case-sensitive.
     */
    public static boolean isWeakCipher(String algorithm) {
        for (String keyword : BLOCKED_CIPHER_KEYWORDS) {
            if (algorithm.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so concurrent first calls build only one instance, and the Context is used only
     * on the call that builds it. On any failure the error is logged, null is returned and
     * sharedFactory stays null, so the next call tries again. CertificateException falls into the
     * GeneralSecurityException branch.
     */
    public static synchronized SocketFactory getSharedFactory(Context appContext) {
        try {
            if (sharedFactory == null) {
                sharedFactory = new TlsSocketFactory(appContext);
            }
            SocketFactory socketFactory = sharedFactory;
            return socketFactory;
        } catch (KeyManagementException e) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        } catch (NoSuchAlgorithmException e2) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        } catch (KeyStoreException e3) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        } catch (GeneralSecurityException e4) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        } catch (IOException e5) {
            ReportLog.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
        }
        return null;
    }
}
