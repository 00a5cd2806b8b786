/*
 * Reads config values from app resources whose values may be encrypted. The constructor reads four
 * key-material resources through the plain resource lookup. If any is missing, every value is read
 * as stored; otherwise a secret key is derived from them. Encrypted values are hex text that is
 * decoded, decrypted with the key and cached by key under a lock, so a value is decrypted at most
 * once after it first succeeds.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class EncryptedResourceConfigSource extends ResourceConfigSource {
    // decrypted values by key
    private final Map<String, String> decryptedValues = new HashMap<>();
    // guards the cache of decrypted values
    private final Object lock = new Object();
    // false when the key material is missing and values are read as they are
    private boolean encrypted = true;
    private SecretKey secretKey;

    EncryptedResourceConfigSource(Context context, String packageName) {
        super(context, packageName);
        try {
            String keyPart1 = readRaw(XorStringDecoder.decode("").intern());
            String keyPart2 = readRaw(XorStringDecoder.decode("").intern());
            String keyPart3 = readRaw(XorStringDecoder.decode("").intern());
            String keyPart4 = readRaw(XorStringDecoder.decode("").intern());

            // A single missing part switches this source to plain reads, and no key is derived.
            if (keyPart1 == null || keyPart2 == null || keyPart3 == null || keyPart4 == null) {
                this.encrypted = false;
            } else {
                // An IllegalArgumentException from hex decoding or from the 16-byte check in
                // deriveKey is not caught here and leaves the constructor.
                this.secretKey = SecretKeyDeriver.deriveKey(HexCodec.decode(keyPart1), HexCodec.decode(keyPart2), HexCodec.decode(keyPart3), HexCodec.decode(keyPart4));
            }
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Log.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            // With encrypted still true and no key, every later getValue logs and returns the
            // default.
            this.secretKey = null;
        }
    }

    private String readRaw(String key) {
        // Calls the superclass lookup directly, skipping this class's decrypting getValue.
        return super.getValue(key, null);
    }

    private static byte[] decrypt(SecretKey key, byte[] encrypted) throws GeneralSecurityException {
        if (key == null || encrypted == null) {
            throw new NullPointerException(XorStringDecoder.decode("").intern());
        } else {
            // bytes 1..16 hold the IV, the cipher text follows them
            byte[] iv = Arrays.copyOfRange(encrypted, 1, 17);
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("").intern());
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(encrypted, 1 + iv.length, encrypted.length - iv.length - 1);
        }
    }

    @Override
    public String getValue(String key, String defaultValue) {
        if (!encrypted) {
            String res = readRaw(key);
            if (res != null) {
                return res;
            }
            return defaultValue;
        }
        if (secretKey == null) {
            Log.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            return defaultValue;
        }
        synchronized (lock) {
            // Only successful decryptions are cached, so a missing or undecryptable value is
            // looked up again on every call.
            String cachedDecryptedConfig = decryptedValues.get(key);
            if (cachedDecryptedConfig != null) {
                return cachedDecryptedConfig;
            }
            String encryptedValue = readRaw(key);
            if (encryptedValue == null) {
                return defaultValue;
            }
            try {
                String decrypted = new String(decrypt(secretKey, HexCodec.decode(encryptedValue)),
                        XorStringDecoder.decode("").intern());
                decryptedValues.put(key, decrypted);
                return decrypted;
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                Log.e(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
            }
            // A failed decryption gives the default, never the stored encrypted text.
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        // Shows the key's hash code, or 0 without a key, and the encrypted flag, never the key
        // bytes.
        return XorStringDecoder.decode("").intern() + (secretKey == null ? 0 : secretKey.hashCode())
                + XorStringDecoder.decode("").intern() + encrypted + "";
    }
}
