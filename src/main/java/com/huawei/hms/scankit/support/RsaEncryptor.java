/*
 * Provides public-key encryption behind the Encryptor interface, and turns every failure into a
 * ReportLog entry and an empty result instead of an exception. encrypt Base64-decodes its source
 * argument and parses those bytes as an X.509 public key in parsePublicKey. It then encrypts the
 * publicKey byte array with that key in rsaEncrypt and Base64-encodes the ciphertext. encryptText
 * only converts its text to bytes before delegating to encrypt, and decrypt performs no
 * decryption.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor implements Encryptor {
    /**
     * Builds the key from X.509-encoded bytes with a KeyFactory for the decoded algorithm name;
     * both checked exceptions propagate to encrypt, which catches them.
     */
    private PublicKey parsePublicKey(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String algorithm = XorStringDecoder.decode("").intern();
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(data);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(pubKeySpec);
    }

    /**
     * A null key or any of the caught cipher exceptions is logged under one tag and yields a
     * zero-length array, never null.
     */
    private byte[] rsaEncrypt(byte[] data, PublicKey key) {
        String tag = XorStringDecoder.decode("").intern();
        String msg;
        try {
            if (key != null) {
                String transformation = XorStringDecoder.decode("").intern();

                Cipher cipher = Cipher.getInstance(transformation);
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(data);
            }
            // The null-key case throws on purpose so that it falls into the catch blocks below and
            // shares the single log-and-return path.
            msg = XorStringDecoder.decode("").intern();
            throw new UnsupportedEncodingException(msg);
        } catch (UnsupportedEncodingException e) {
            msg = XorStringDecoder.decode("").intern();
        } catch (NoSuchAlgorithmException e) {
            msg = XorStringDecoder.decode("").intern();
        } catch (InvalidKeyException e) {
            msg = XorStringDecoder.decode("").intern();
        } catch (NoSuchPaddingException e) {
            msg = XorStringDecoder.decode("").intern();
        } catch (BadPaddingException e) {
            msg = XorStringDecoder.decode("").intern();
        } catch (IllegalBlockSizeException e) {
            msg = XorStringDecoder.decode("").intern();
        }
        ReportLog.error(tag, msg);
        return new byte[0];
    }

    @Override
    public String decrypt(String algorithm, String str) {
        String msg = XorStringDecoder.decode("").intern();
        ReportLog.warn(XorStringDecoder.decode("").intern(),
            msg);
        return "";
    }

    @Override
    public String encrypt(String source, byte[] publicKey) {
        String tag = XorStringDecoder.decode("").intern();
        // A null or zero-length publicKey skips all decoding and is logged as an error.
        if (publicKey != null && publicKey.length != 0) {
            String msg;
            try {
                byte[] srcBytes = Base64Codec.decode(source);
                PublicKey key = parsePublicKey(srcBytes);
                // A failed rsaEncrypt returns a zero-length array, which is still passed to
                // Base64Codec.encode rather than reported here.
                byte[] enCryptedBytes = rsaEncrypt(publicKey, key);
                return Base64Codec.encode(enCryptedBytes);
            } catch (NoSuchAlgorithmException e) {
                msg = XorStringDecoder.decode("").intern();
            } catch (InvalidKeySpecException e) {
                msg = XorStringDecoder.decode("").intern();
            }
            ReportLog.error(tag, msg);
            return "";
        }
        String msg1 = XorStringDecoder.decode("").intern();
        ReportLog.error(tag, msg1);
        return "";
    }

    @Override
    public String encryptText(String source, String content) {
        String encoding = XorStringDecoder.decode("").intern();
        try {
            // content must be non-null; an unknown charset name raises
            // UnsupportedEncodingException, which is logged and gives an empty string.
            return encrypt(source, content.getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            String msg = XorStringDecoder.decode("").intern();
            ReportLog.warn(XorStringDecoder.decode("").intern(),
                msg);
            return "";
        }
    }
}
