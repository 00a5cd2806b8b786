/*
 * encrypt and decrypt both go through run, which builds a new Cipher on each call from decoded
 * transformation and key-algorithm names. Encryption returns the 16 IV bytes followed by the
 * ciphertext. Decryption expects that layout, reading the IV from the first 16 bytes and
 * deciphering the rest. Provider errors on key, padding or block size surface as the declared
 * exceptions.
 */
package com.xiaomi.push;

import apkmanager.stringen.v1.XorStringDecoder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Symmetric cipher of the cache records; each record gets a random IV, stored before its ciphertext.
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
        // A new Cipher on each call means no cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("").intern());
        // 16 bytes, matching the offset decrypt uses to split the IV from the ciphertext.
        byte[] iv = new byte[16];
        if (mode == Cipher.ENCRYPT_MODE) {
            new SecureRandom().nextBytes(iv);
        } else {
            // Decrypt input shorter than 16 bytes makes arraycopy throw IndexOutOfBoundsException,
            // which is not among the declared exceptions.
            System.arraycopy(data, 0, iv, 0, 16);
        }
        cipher.init(mode, new SecretKeySpec(key, XorStringDecoder.decode("").intern()), new IvParameterSpec(iv));
        if (mode != Cipher.ENCRYPT_MODE) {
            // Deciphers only bytes 16 onward. For example, a 48-byte record hands 32 bytes to
            // doFinal.
            return cipher.doFinal(data, 16, data.length - 16);
        }
        byte[] body = cipher.doFinal(data);
        // copyOf extends the IV with zeros to the full length, and the body then fills from offset
        // 16. For example, a 32-byte body gives a 48-byte result.
        byte[] result = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, result, iv.length, body.length);
        return result;
    }
}
