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

    private KeyStore keyStore;
    private SecretKey secretKey;


    public AesKeyManager() {
        initKeyStore();
        getOrCreateKey();
    }

    private void initKeyStore() {
        try {
            String type = XorStringDecoder._se_v1("").intern();
            keyStore = KeyStore.getInstance(type);
            keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    private SecretKey getOrCreateKey() {
        try {
            if (secretKey != null) return secretKey;
            SecretKey key;
            if (!hasKeyAlias()) {
                String algorithm = XorStringDecoder._se_v1("").intern();
                String provider = XorStringDecoder._se_v1("").intern();
                KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm, provider);
                if (Build.VERSION.SDK_INT >= 23) {
                    String alias = XorStringDecoder._se_v1("").intern();
                    String blockMode = XorStringDecoder._se_v1("").intern();
                    String padding = XorStringDecoder._se_v1("").intern();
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
            PushLogger.error(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    private boolean hasKeyAlias() {
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(XorStringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
    }


    private SecretKey loadSecretKey() {
        try {
            String alias = XorStringDecoder._se_v1("").intern();
            return ((KeyStore.SecretKeyEntry)keyStore.getEntry(alias, null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.error(XorStringDecoder._se_v1("").intern(), XorStringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }
}
