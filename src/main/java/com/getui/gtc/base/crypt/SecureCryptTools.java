/*
 * Keeps one lazily built instance holding an AES key read from the gtc_secure_crypt preferences,
 * or a new 128-bit key saved there on first use. encrypt returns the 16 IV bytes followed by the
 * CBC ciphertext, and decrypt splits its input at that same 16-byte boundary, so only encrypt
 * output made under the same stored key can be decrypted.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts data kept on the device, under a random key kept in the app's private preferences; each value gets
 * a random IV, stored before its ciphertext.
 */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static volatile SecureCryptTools instance;
    private final SecretKey key;

    private SecureCryptTools() throws Exception {
        SharedPreferences prefs = GtcProvider.context().getSharedPreferences("gtc_secure_crypt", Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        // Only the first construction on a device creates a key; later runs reuse the saved Base64
        // text, so data encrypted earlier stays readable.
        if (stored == null) {
            stored = Base64.encodeToString(CryptTools.generateKey("AES", 128).getEncoded(), Base64.NO_WRAP);
            // commit writes synchronously, so the key is stored before anything is encrypted with
            // it.
            prefs.edit().putString("key", stored).commit();
        }
        key = CryptTools.wrapperKey("AES", Base64.decode(stored, Base64.NO_WRAP));
    }

    public static SecureCryptTools getInstance() throws Exception {
        // If the constructor throws, instance stays null and the next call tries again.
        if (instance == null) {
            synchronized (SecureCryptTools.class) {
                if (instance == null) {
                    instance = new SecureCryptTools();
                }
            }
        }
        return instance;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = CryptTools.encrypt(TRANSFORMATION, key, new IvParameterSpec(iv), data);
        byte[] result = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, result, iv.length, body.length);
        return result;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        // Input shorter than 16 bytes makes IvParameterSpec throw IllegalArgumentException.
        return CryptTools.decrypt(TRANSFORMATION, key, new IvParameterSpec(data, 0, 16), Arrays.copyOfRange(data, 16, data.length));
    }
}
