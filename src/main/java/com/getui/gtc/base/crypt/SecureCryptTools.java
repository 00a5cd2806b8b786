/*
 * Builds one AES/CBC key and IV per process from the package name and uses them in both
 * directions, so data encrypted here decrypts only under the same package name. The key is the MD5
 * of the UTF-8 package name (16 bytes), and the IV is the MD5 of those key bytes.
 */
package com.getui.gtc.base.crypt;

import com.getui.gtc.base.GtcProvider;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts data kept on the device, with a key bound to the app's package.
 */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static volatile SecureCryptTools instance;
    private final SecretKey key;
    private final IvParameterSpec iv;

    private SecureCryptTools() throws Exception {
        byte[] keyBytes = CryptTools.digest("MD5", GtcProvider.context().getPackageName().getBytes("UTF-8"));
        key = CryptTools.wrapperKey("AES", keyBytes);
        iv = new IvParameterSpec(CryptTools.digest("MD5", keyBytes));
    }

    /**
     * Uses double-checked locking on a volatile field. If construction throws, instance stays null
     * and the next call tries again.
     */
    public static SecureCryptTools getInstance() throws Exception {
        if (instance == null) {
            synchronized (SecureCryptTools.class) {
                if (instance == null) {
                    instance = new SecureCryptTools();
                }
            }
        }
        return instance;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return CryptTools.encrypt(TRANSFORMATION, key, iv, data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return CryptTools.decrypt(TRANSFORMATION, key, iv, data);
    }
}
