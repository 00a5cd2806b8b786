/*
 * Keeps one process-wide key holder. getSecurity generates a fresh random SecretKey on its first
 * call, wraps it in Security, and returns that same wrapper on later calls. The key exists only in
 * memory here, so a new process generates a different key. Security encrypts strings under that
 * key and exposes the key's raw bytes for sending.
 */
package com.vivo.push.crypto;

import android.content.Context;
import android.util.Base64;

import apkmanager.stringen.v1.XorStringDecoder;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Holds the client's exportable symmetric key, used to encrypt the handshake with the push service.
 */
public final class ConfigManager {
    private static ConfigManager instance;
    private Security security;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Synchronized so that two threads racing on the first call cannot each generate a different
     * key.
     */
    public final synchronized Security getSecurity() throws GeneralSecurityException {
        if (this.security == null) {
            this.security = new Security(KeyGenerator.getInstance(XorStringDecoder.decode("").intern()).generateKey());
        }
        return this.security;
    }

    public static final class Security {
        private final SecretKey key;

        Security(SecretKey key) {
            this.key = key;
        }

        public final String encrypt(String text) throws Exception {
            Cipher cipher = Cipher.getInstance(XorStringDecoder.decode("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, this.key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(XorStringDecoder.decode("").intern())), Base64.NO_WRAP);
        }

        public final byte[] getKey() {
            return this.key.getEncoded();
        }
    }
}
