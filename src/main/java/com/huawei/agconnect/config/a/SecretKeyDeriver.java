/*
 * Derives a symmetric key from three 16-byte parts and a salt. mix combines the parts with byte
 * shifts and XORs. The result is hex-encoded and used as the password of a PBEKeySpec with 5000
 * iterations and a 128-bit length, and the derived bytes are wrapped as a SecretKeySpec.
 */
package com.huawei.agconnect.config.a;

import apkmanager.stringen.v1.XorStringDecoder;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyDeriver {
    // Derives a secret key by password-based derivation from the mixed key parts and the salt
    public static SecretKey deriveKey(byte[] first, byte[] second, byte[] third, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Only the three mixed parts are length-checked; the salt may be any length.
        if (first.length != 16 || second.length != 16 || third.length != 16) {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
        }
        String hex = HexCodec.encode(mix(first, second, third));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(XorStringDecoder.decode("").intern());
        char[] password = hex.toCharArray();
        SecretKey secret = factory.generateSecret(new PBEKeySpec(password, salt, 5000, 128));
        return new SecretKeySpec(secret.getEncoded(), XorStringDecoder.decode("").intern());
    }

    // Shifts every byte in place: left for a negative amount, right otherwise
    private static byte[] shift(byte[] bytes, int shift) {
        Objects.requireNonNull(bytes, XorStringDecoder.decode("").intern());
        for (int i = 0; i < bytes.length; i++) {
            if (shift < 0) {
                bytes[i] = (byte) (bytes[i] << (-shift));
            } else {
                // bytes[i] is widened with its sign before >>, so negative bytes fill with ones:
                // 0xF0 >> 6 gives 0xFF.
                bytes[i] = (byte) (bytes[i] >> shift);
            }
        }
        return bytes;
    }

    private static byte[] xor(byte[] left, byte[] right) {
        // A null array throws NullPointerException, and arrays of different lengths throw
        // IllegalArgumentException.
        if (left == null || right == null) {
            throw new NullPointerException(XorStringDecoder.decode("").intern());
        } else if (left.length == right.length) {
            byte[] result = new byte[left.length];
            for (int i = 0; i < left.length; i++) {
                result[i] = (byte) (left[i] ^ right[i]);
            }
            return result;
        } else {
            throw new IllegalArgumentException(XorStringDecoder.decode("").intern());
        }
    }

    public static byte[] mix(byte[] first, byte[] second, byte[] third) {
        // The order is first << 4, XOR second, >> 6, XOR third, and first is modified in place.
        // One byte traced: first 0x0F becomes 0xF0, XOR a second byte of 0x00 stays 0xF0, >> 6
        // gives 0xFF through the sign, and XOR a third byte of 0x00 gives 0xFF.
        return xor(shift(xor(shift(first, -4), second), 6), third);
    }
}
