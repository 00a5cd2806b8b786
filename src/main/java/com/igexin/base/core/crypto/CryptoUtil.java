/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, keyed by the first 16
 * bytes of the SHA-256 digest of a UTF-8 text key. Both directions share one helper; null data, or
 * any failure such as bad padding on decrypt, gives null instead of an exception.
 */
package com.igexin.base.core.crypto;

import apkmanager.stringen.v1.XorStringDecoder;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// The SDK's cipher for stored values and files: AES under a key derived (SHA-256) from a text key.
public final class CryptoUtil {
    private CryptoUtil() {
    }

    private static byte[] run(int mode, byte[] data, String key) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Cutting the 32-byte digest to 16 bytes gives a 128-bit AES key.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, String key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, String key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    // under the SDK's fixed key
    public static byte[] encrypt(byte[] data) {
        return encrypt(data, XorStringDecoder.decode("").intern());
    }

    public static byte[] decrypt(byte[] data) {
        return decrypt(data, XorStringDecoder.decode("").intern());
    }
}
