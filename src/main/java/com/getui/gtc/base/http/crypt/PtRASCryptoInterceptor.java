/*
 * Adds nothing to the base class and applies its AES handling with this pair of values.
 */
package com.getui.gtc.base.http.crypt;

public final class PtRASCryptoInterceptor extends CryptoInterceptor {
    public PtRASCryptoInterceptor(String appSecret, String appKey) {
        super(appSecret, appKey);
    }
}
