package com.igexin.push.extension.mod;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's native crypto library (a JNI .so, not served anywhere): the same members in plain Java.
 * Keys are made once per process; AES for b/c/g/m, HMAC-SHA256 for f/l, RSA-2048 OAEP-SHA1 for i (its private key
 * is {@link #keyPair}, for a stand-in server).
 */
public final class SecurityUtils {
    public static boolean loadSuccess = true;
    public static String errorMsg = "";
    public static final KeyPair keyPair;
    private static final byte[] secret = random(16);
    private static final byte[] key = random(16);

    static {
        KeyPair pair = null;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            pair = generator.generateKeyPair();
        } catch (Exception e) {
            loadSuccess = false;
            errorMsg = e.toString();
        }
        keyPair = pair;
    }

    private SecurityUtils() {
    }

    private static byte[] random(int size) {
        byte[] out = new byte[size];
        new SecureRandom().nextBytes(out);
        return out;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(sha256(key), 16), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hmac(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    // secret bytes
    public static byte[] a() {
        return secret.clone();
    }

    // key bytes
    public static byte[] e() {
        return key.clone();
    }

    // security info
    public static byte[] j() {
        return sha256(secret);
    }

    // user name
    public static byte[] k() {
        return "sdk".getBytes();
    }

    // info derived from the secret
    public static byte[] d(byte[] secret) {
        return sha256(secret);
    }

    // key derived from the key bytes
    public static byte[] h(byte[] key) {
        return Arrays.copyOf(sha256(key), 16);
    }

    // RSA-2048 OAEP-SHA1 of at most 214 bytes, 256 bytes out
    public static byte[] i(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] b(byte[] secret, byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] c(byte[] secret, byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] f(byte[] keyBytes, byte[] data, byte[] key) {
        return hmac(data, key);
    }

    public static byte[] g(byte[] keyBytes, byte[] data, byte[] key) {
        return aes(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] l(byte[] input, byte[] key) {
        return hmac(input, key);
    }

    public static byte[] m(byte[] key, byte[] randomKey) {
        return aes(Cipher.ENCRYPT_MODE, randomKey, key);
    }
}
