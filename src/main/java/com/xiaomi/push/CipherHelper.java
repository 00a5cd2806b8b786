/*
 * encrypt and decrypt both go through run with their mode, so data encrypted with a key decrypts
 * with the same key. Each call builds a new Cipher, and every crypto failure is thrown to the
 * caller.
 */
package com.xiaomi.push;

import apkmanager.stringen.v1.XorStringDecoder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Symmetric cipher of the cache records; the key's first 16 bytes are the IV.
public final class CipherHelper {
    private CipherHelper() {
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) throws InvalidKeyException, InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("").intern());
        byte[] iv = new byte[16];
        // A 32-byte key gives an IV of its bytes 0 to 15; a key shorter than 16 bytes leaves the
        // remaining IV bytes at 0.
        System.arraycopy(key, 0, iv, 0, Math.min(16, key.length));
        // The whole key, not just its first 16 bytes, becomes the secret key, so its length must
        // suit the cipher or init throws InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(key, XorStringDecoder.decode("").intern()), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
