package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CryptoUtil {
    /**
     * Length in bits of the derived key.
     */
    private static final int MAX_HASH_CODE = 128;

    /**
     * Iteration count used for key derivation.
     */
    private static final int MAX_ITERATION_COUNT = 10000;

    /**
     * Hashes the given data with a message digest.
     * 
     * @param data Data to be hashed
     * @return Encoded digest, or an empty string on failure
     */
    public static String hash(String data) {
        String TAG = XorStringDecoder.decode("").intern();
        String algorithm = XorStringDecoder.decode("").intern();
        MessageDigest md = null;
        String charsetName = XorStringDecoder.decode("").intern();
        try {
            md = MessageDigest.getInstance(algorithm);
            return Base64Codec.encode(md.digest(data.getBytes(charsetName)));
        } catch (UnsupportedEncodingException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
            return "";
        } catch (NoSuchAlgorithmException ex) {
            ReportLog.error(TAG, XorStringDecoder.decode("").intern());
        }
        return "";
    }

    /**
     * Derives a key from a password and a salt.
     * 
     * @param password array
     * @param salt array
     * @return The encoded key, or null on failure.
     */
    public static String deriveKey(char[] password, byte[] salt) {
        String TAG = XorStringDecoder.decode("").intern();
        PBEKeySpec keySpec = null;
        SecretKeyFactory keyFactory = null;
        try {
            keySpec = new PBEKeySpec(password, salt, MAX_ITERATION_COUNT, MAX_HASH_CODE);
            keyFactory = SecretKeyFactory.getInstance(XorStringDecoder.decode("").intern());
            SecretKey tmp = keyFactory.generateSecret(keySpec);
            return Base64Codec.encode(tmp.getEncoded());
        } catch (InvalidKeySpecException ex) {
            ReportLog.warn(TAG, XorStringDecoder.decode("").intern());
        } catch (NoSuchAlgorithmException ex) {
            ReportLog.warn(TAG, XorStringDecoder.decode("").intern());
        }
        return null;
    }
}
