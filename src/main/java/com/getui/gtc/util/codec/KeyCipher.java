/*
 * The AES key is the MD5 of the UTF-8 key text, and the CBC IV is the MD5 of that key, so the key
 * text alone fixes both.
 */
package com.getui.gtc.util.codec;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.spec.IvParameterSpec;

/**
 * Decrypts the id kept by the legacy database, with a key derived from the package name.
 */
public final class KeyCipher {
    private KeyCipher() {
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        byte[] keyBytes = CryptTools.digest("MD5", key.getBytes("UTF-8"));
        return CryptTools.decrypt("AES/CBC/PKCS5Padding", CryptTools.wrapperKey("AES", keyBytes),
                new IvParameterSpec(CryptTools.digest("MD5", keyBytes)), data);
    }
}
