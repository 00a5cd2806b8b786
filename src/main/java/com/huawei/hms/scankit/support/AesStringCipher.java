/*
 * Encrypts bytes or text with a symmetric cipher under a caller-supplied encoded key and an IV,
 * and decrypts the results back into strings. Encryption runs encryptText or encrypt, then
 * encryptToHex, encryptBytes and prefixWithHex, giving the encoded IV followed by the encoded
 * cipher text. Decryption runs decrypt, splitKeyAndIv and decryptToString, and splits that string
 * at character 32. Cipher failures are logged through ReportLog and end in an empty string or
 * array instead of an exception, and no instance state is kept between calls.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher implements Encryptor {

    /**
     * Resolved once when the class loads, and used by decryptToString to turn the plaintext bytes
     * back into a string.
     */
    public static final Charset charset = Charset.forName(XorStringDecoder.decode("").intern());

    // The first 32 characters hold the IV, the rest holds the cipher text.
    private Pair<byte[], byte[]> splitKeyAndIv(String keyAndIv) {
        // Empty input or input shorter than 32 characters gives two empty arrays, which
        // decryptToString rejects with a log entry and an empty result.
        if (!TextUtils.isEmpty(keyAndIv) && keyAndIv.length() >= 32) {
            String keyHex = keyAndIv.substring(0, 32);
            String ivHex = keyAndIv.substring(32);
            return new Pair<>(Base64Codec.decode(keyHex), Base64Codec.decode(ivHex));
        }
        return new Pair<>(new byte[0], new byte[0]);
    }

    private String encryptToHex(String keyHex, byte[] ivBytes, byte[] toEncrypt) {
        // The empty-IV guard means a failed IV generation yields "" rather than bare cipher text.
        if (ivBytes == null || keyHex == null || toEncrypt == null || ivBytes.length == 0) {
            return "";
        }
        byte[] encryptedBytesArray = encryptBytes(keyHex, ivBytes, toEncrypt);
        String encryptedTextHex = Base64Codec.encode(encryptedBytesArray);
        // Because decrypt splits at character 32, the encoded IV must be exactly 32 characters
        // long for a round trip to work.
        return prefixWithHex(ivBytes, encryptedTextHex);
    }

    private String prefixWithHex(byte[] ivBytesArray, String encryptedTextHex) {
        if (ivBytesArray == null || ivBytesArray.length == 0) {
            return encryptedTextHex;
        }
        // A null cipher part is treated as empty, so the IV prefix is still returned.
        if (encryptedTextHex == null) {
            encryptedTextHex = "";
        }
        String ivTextHex = Base64Codec.encode(ivBytesArray);
        return ivTextHex.concat(encryptedTextHex);
    }

    private String decryptToString(byte[] keyBytes, byte[] ivBytes, byte[] toDecode) {
        String tag = XorStringDecoder.decode("").intern();
        // This also catches the short-input case from splitKeyAndIv, where all three arrays are
        // empty.
        if (keyBytes.length == 0 || ivBytes.length == 0 || toDecode.length == 0) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
            return "";
        }
        try {
            // The transformation and key algorithm names are decoded here and again in
            // encryptBytes, and they must name the same cipher there, or this class cannot decrypt
            // its own output.
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("").intern());
            SecretKeySpec key = new SecretKeySpec(keyBytes, XorStringDecoder.decode("").intern());
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] plaintextArray = cipher.doFinal(toDecode);
            return new String(plaintextArray, charset);
        } catch (NoSuchAlgorithmException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (InvalidKeyException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (InvalidAlgorithmParameterException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (NoSuchPaddingException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (BadPaddingException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (IllegalBlockSizeException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        }
        return "";
    }

    private byte[] encryptBytes(String keyHex, byte[] ivBytes, byte[] toEncrypt) {
        String tag = XorStringDecoder.decode("").intern();
        // Unlike decryptToString, this method receives the key as encoded text and decodes it
        // inside the try block.
        if (TextUtils.isEmpty(keyHex) || ivBytes == null || ivBytes.length == 0) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("").intern());
            byte[] keyBytesArray = Base64Codec.decode(keyHex);
            SecretKeySpec key = new SecretKeySpec(keyBytesArray, XorStringDecoder.decode("").intern());
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(toEncrypt);
        } catch (NoSuchAlgorithmException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (InvalidKeyException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (InvalidAlgorithmParameterException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (NoSuchPaddingException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (BadPaddingException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        } catch (IllegalBlockSizeException e) {
            ReportLog.error(tag, XorStringDecoder.decode("").intern());
        }
        // This is reached only after a logged failure, and encryptToHex still encodes this empty
        // array behind the IV.
        return new byte[0];
    }

    @Override
    public String decrypt(String keyHex, String cipherText) {
        // A blank key or blank cipher text is logged and answered with "" before any decoding
        // takes place.
        if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(keyHex)) {
            String errTag = XorStringDecoder.decode("").intern();
            String errMsg = XorStringDecoder.decode("").intern();
            ReportLog.error(errTag, errMsg);
            return "";
        }
        byte[] keyBytes = Base64Codec.decode(keyHex);
        // Example: a 56-character cipherText gives the IV from characters 0 to 31 and the cipher
        // bytes from characters 32 to 55.
        Pair<byte[], byte[]> splitPair = splitKeyAndIv(cipherText);
        byte[] ivBytes = splitPair.first;
        byte[] encryptedBytesArray = splitPair.second;
        return decryptToString(keyBytes, ivBytes, encryptedBytesArray);
    }

    @Override
    public String encrypt(String keyHex, byte[] toEncrypt) {
        // The IV comes from Base64Codec.generateIv and travels inside the returned string, so
        // decrypt needs only the key.
        byte[] ivBytesArray = Base64Codec.generateIv();
        return encryptToHex(keyHex, ivBytesArray, toEncrypt);
    }

    @Override
    public String encryptText(String keyHex, String plainText) {
        // The encoding name is decoded here apart from the charset field; if it is unsupported,
        // the error is logged as a warning and the method returns "".
        String charset = XorStringDecoder.decode("").intern();
        try {
            byte[] plainBytesArray = plainText.getBytes(charset);
            return encrypt(keyHex, plainBytesArray);
        } catch (UnsupportedEncodingException e) {
            ReportLog.warn(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return "";
        }
    }
}
