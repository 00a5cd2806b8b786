/*
 * Uses the base class's AES handling unchanged, set up with the given pair of values.
 */
package com.getui.gtc.base.http.crypt;

public final class GtRASCryptoInterceptor extends CryptoInterceptor {
    public GtRASCryptoInterceptor(String appSecret, String appKey) {
        super(appSecret, appKey);
    }
}
