/*
 * Obtains one secret key for encryption and decryption from a key store. The constructor loads the
 * store and then either generates a 256-bit key under a fixed alias or reads the key already
 * stored there. The key is then cached in a field. Each step catches its own exceptions, logs
 * them, and yields null or false instead of throwing.
 */
package com.vivo.push.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import apkmanager.stringen.v1.XorStringDecoder;

import com.vivo.push.util.PushLogger;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Creates or loads a secret key kept in a {@link KeyStore}.
 */
public final class AesKeyManager implements KeyManager {

    /**
     * Stays null if getInstance fails; hasKeyAlias retries initKeyStore in that case before using
     * it.
     */
    private KeyStore keyStore;
    private SecretKey secretKey;


    public AesKeyManager() {
        // The store must be loaded before getOrCreateKey asks whether the alias exists.
        initKeyStore();
        getOrCreateKey();
    }

    private void initKeyStore() {
        try {
            String type = XorStringDecoder.decode("").intern();
            keyStore = KeyStore.getInstance(type);
            // A null parameter loads a store that needs no input stream, as a platform-backed key
            // store does.
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
        }
    }

    private SecretKey getOrCreateKey() {
        try {
            // Returns the cached key, so a later call never regenerates or reloads it.
            if (secretKey != null) return secretKey;
            SecretKey key;
            if (!hasKeyAlias()) {
                String algorithm = XorStringDecoder.decode("").intern();
                String provider = XorStringDecoder.decode("").intern();
                KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm, provider);
                // KeyGenParameterSpec exists only from API 23; on older releases generateKey runs
                // with the generator's own defaults and no alias.
                if (Build.VERSION.SDK_INT >= 23) {
                    String alias = XorStringDecoder.decode("").intern();
                    String blockMode = XorStringDecoder.decode("").intern();
                    String padding = XorStringDecoder.decode("").intern();
                    // Binds the key to the alias, allows both encryption and decryption, and
                    // restricts use to the given block mode and padding.
                    keyGenerator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(blockMode)
                            .setEncryptionPaddings(padding)
                            .setKeySize(256)
                            .build());
                }
                key = keyGenerator.generateKey();
            } else {
                key = loadSecretKey();
            }
            secretKey = key;
            return secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * A false result, including one caused by an exception, sends getOrCreateKey down the path
     * that generates a new key.
     */
    private boolean hasKeyAlias() {
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(XorStringDecoder.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
            return false;
        }
    }


    private SecretKey loadSecretKey() {
        try {
            String alias = XorStringDecoder.decode("").intern();
            // getEntry yields null for an absent alias; that case, or an entry of another type,
            // ends in the catch block and returns null.
            return ((KeyStore.SecretKeyEntry)keyStore.getEntry(alias, null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() + e.getMessage());
            return null;
        }
    }
}
