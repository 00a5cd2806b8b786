// Stand-in for the secure-SSL library's strict host-name check (not on Maven Central): hands the
// check on to Apache's StrictHostnameVerifier that Android carries.
package com.huawei.secure.android.common.ssl.hostname;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class StrictHostnameVerifier implements HostnameVerifier {
    private final HostnameVerifier delegate = new org.apache.http.conn.ssl.StrictHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        return delegate.verify(host, session);
    }
}
